import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

// Panel for editing a block of lines
class C4EditBlockPanel extends JPanel implements ActionListener
{
 private static final int LTXT = 20;
    
 Color bgColor = new Color(192,208,192);
 
 JList editList = null;
 DefaultListModel  editListModel = null;
 String editBlockTitle = "";
 JScrollPane jspEditList = null;
 Vector editBlock = new Vector();  // Block of line informations from database
 int    currentBufferBlockID = -1; // BlockID we seen on screen
 static int nBuffer = 0;           // How many buffer opened?

 int newBlockID = 1;
 
 JPanel editBlockPanel = null; // container for list and component; used for clearing
 C4MainFrame mainFrame = null;
 
 String bParenth = null; // begin mark for update
 String eParenth = null;  // end mark for update 

 
 Font fontExplanation     = new Font("TimesRoman", Font.PLAIN, 12);  
 Font fontSpesialOptions  = new Font("TimesRoman", Font.PLAIN, 12);  
 Border txtAreaBorder = BorderFactory.createLoweredBevelBorder();
 Border txtAreaBorder2 = BorderFactory.createEtchedBorder();
 Border emptyBorder =	BorderFactory.createEmptyBorder(0,0,0,0);
 
 // fonts for list
 Font fontList = new Font("Courier", Font.PLAIN, 11);  
 Font fontTitle = new Font("Courier", Font.PLAIN, 12);  


 //--------------------------------------------------------------
 //   C4EditBlockPanel (constructor)  
 public C4EditBlockPanel( C4MainFrame mFrame ) 
 {
 	Dimension dim = new Dimension(300,60);
 	
 	this.setPreferredSize(dim);     
    this.setBorder(txtAreaBorder2);
 	this.setLayout( new BorderLayout() );
 	
    mainFrame = mFrame;       	

    // Edit Block Panel
	editBlockPanel = new JPanel();    
	editBlockPanel.setLayout(new BorderLayout());   
    TitledBorder border = new TitledBorder( "Edit Block..." );
    border.setTitleColor(Color.blue);
    editBlockPanel.setBorder( border );
    editBlockPanel.setPreferredSize(dim);   
	this.add( editBlockPanel, BorderLayout.CENTER );
 } 
    
    
 // Actionlistener for buttons in edit-line-panel
 public synchronized void actionPerformed(ActionEvent event)
 {
  String command = event.getActionCommand();
  if ( command == null ) command = "";
  System.out.println("EditBlock-Action:["+command+"]");
  
  // command is a code to identify buttons from different panel on action-performed      
  if ( command.equals("edit-save") )  
  {  
   saveEdit();
   return;
  }
  if ( command.equals("edit-reset") )    
  {  
   resetEdit();
   return;
  }
  if ( command.equals("edit-reset00") )    
  {  
   reset00Edit();
   return;
  } 
  if ( command.equals("edit-kill") )    
  {  
   killEdit();
   return;
  }
  if ( command.equals("edit-empty") )       
  {  
   emptyEdit();
   return;
  }
  if ( command.equals("edit-showresult") )       
  {  
   showResultBlock();
   return;
  }
                           
 }  // end - actionPerformed
    
 
 // copy the block from database into the editing area
 public void copyBlockToEdit(int blockID)
 {
  editBlock =  new C4GetBlockLine(mainFrame,mainFrame.conProp,blockID).results; 
  editBlockTitle = "BlockID="+blockID;
  showEditArea();
 }

 // clean editing mark 
 public void cleanLineEditingMark(Vector block)
 {
  c4sline c4l = null;
  for ( int i=0; i<block.size(); i++)
  {
   c4l = (c4sline)block.elementAt(i);
   if ( c4l.lnEditing.equals("*") ) { c4l.lnEditing=" "; } 
  } 
 }
 
 
 // clear the editing area
 public void cleanEditBlock(int blockID)
 {
  if ( blockID < 0 )    { return; }
 
  //clean Editing-area
  editBlock = new Vector();
  editBlockTitle = "";
  showEditArea();
 }
   
 // save the edited lines into the database
 public void saveEdit( )
 {
  c4sline c4cl = null;
  int i = 0;
  
  System.out.println("---saveEdit()---");
  if ( editBlock.size() <= 0 ) { return; }

  //--------------------------------
  // search the first line of editblock
  //--------------------------------
  c4cl = (c4sline)editBlock.elementAt(0);
  System.out.print("Block: #"+c4cl.BlockID+": ");
  // A BlockID greater than 0 means the block already exists in the database. Zero or a negative
  // value means a new block is being built.
  if( c4cl.BlockID > 0 ) { System.out.println("Old"); mainFrame.showProgress("Block: #"+c4cl.BlockID); } else { System.out.println("New"); }

  //--------------------------------
  // search maxSeqNo
  //--------------------------------
  int iMaxSeqNo = 0;
  for ( i=0; i<editBlock.size(); i++)
  {
   c4cl = (c4sline)editBlock.elementAt(i);
   if ( c4cl.SeqNo > iMaxSeqNo ) iMaxSeqNo = c4cl.SeqNo;
  }
  // The highest SeqNo in the block is passed on, presumably so that new temporary lines can be
  // numbered after it. Lines added by moveBuffer and moveLine carry SeqNo 0, so they never raise
  // this maximum.
  C4EditDbExec c4edb = new C4EditDbExec(mainFrame.conProp,iMaxSeqNo);
   
  //--------------------------------
  // looping through the whole Block
  //--------------------------------
  String nOp;
  String oOp;
  for ( i=0; i<editBlock.size(); i++)
  {
   c4cl = (c4sline)editBlock.elementAt(i);
   oOp =  c4cl.OldOperation.toUpperCase();
   nOp =  c4cl.NewOperation.toUpperCase();
   // The decision rests on NewOperation. A single blank means the line is unchanged and nothing is
   // written. Any code not tested below (for example "K" on a line whose old code is ".") falls
   // through the chain and is silently skipped.
   if ( nOp.equals(" ") ) { continue; } // ignore old lines which remains unchanged
   mainFrame.showProgress("Operations: ["+nOp+oOp+"]");
   //-----------------------------
   // NewOperation - nOp 
   //-----------------------------
   // KILL/DELETE - line 
   if ( nOp.equals("D") || nOp.equals("K") )
   { 
    System.out.println((i+1)+") ["+nOp+oOp+"] Delete line");
    // A line whose old code is "A" exists only as a temporary row, so it is deleted from the
    // database. Every other line is an original, and it is only marked "D" so that a restore can
    // undo the change.
    if ( oOp.toUpperCase().equals("A") )
    {
     String msg = " Delete tmp-line from db: LineID="+c4cl.LineID+" SeqNo="+c4cl.SeqNo;
     System.out.println(msg);
     mainFrame.showProgress(msg);
     c4edb.deleteTmpLine(c4cl);
    } 
    else 
    {
     String msg = " Mark original-line 'Deleted': LineID="+c4cl.LineID+" SeqNo="+c4cl.SeqNo;
     System.out.println(msg);
     mainFrame.showProgress(msg);
     c4edb.markOriginalLine(c4cl,"D");
    } 
    continue;
   }
   
   // original lines remain unchanged, the new lines are used additional
   if ( nOp.equals("R") )     // restore
   {
    System.out.println((i+1)+") ["+nOp+oOp+"] Restore line");
    // "M" marks a temporary replacement line; restoring its original means dropping this temporary
    // row. Other lines are original rows, so their mark is reset to blank.
    if ( oOp.equals("M") )
    {
     String msg = " Delete tmp-line from db: LineID="+c4cl.LineID+" SeqNo="+c4cl.SeqNo;
     System.out.println(msg);
     mainFrame.showProgress(msg);
     c4edb.deleteTmpLine(c4cl);
    } 
    else 
    {
     String msg = " Restore original-line in db: LineID="+c4cl.LineID+" SeqNo="+c4cl.SeqNo;
     System.out.println(msg);
     mainFrame.showProgress(msg);
     c4edb.markOriginalLine(c4cl," "); // and restored 
    } 
    continue;
   }
      
   // Changed - operation ( old line is marked, new line - tmp-line - corresponding to old line is added in db )
   if ( nOp.equals("C") )     // changed
   {
    System.out.println((i+1)+") ["+nOp+oOp+"] Change line");
    // A temporary line is rewritten by a delete followed by an add, in that order. Reversing the
    // order would delete the row that was just added.
    if ( oOp.equals("M") )
    {
     String msg = " Change tmp-line in db: LineID="+c4cl.LineID+" SeqNo="+c4cl.SeqNo;
     System.out.println(msg);
     mainFrame.showProgress(msg);
     c4edb.deleteTmpLine(c4cl);
     c4edb.addTmpLine(c4cl,"M");
    } 
    else 
    {
     String msg = " Mark original-line 'Changed': LineID="+c4cl.LineID+" SeqNo="+c4cl.SeqNo;
     System.out.println(msg);
     mainFrame.showProgress(msg);
     c4edb.markOriginalLine(c4cl,"C");
    } 
    continue;
   }

   // Modif/Changed on a new-line
   if ( nOp.equals("M") )     // modified
   {
    System.out.println((i+1)+") ["+nOp+oOp+"] Update line");
    if ( oOp.equals(".") )
    {
     String msg = " Add tmp-line to db: LineID="+c4cl.LineID+" SeqNo="+c4cl.SeqNo;
     System.out.println(msg);
     mainFrame.showProgress(msg);
     c4edb.addTmpLine(c4cl,"M");
    } 
    else 
    {
     String msg = " ---???Error???---LineID="+c4cl.LineID;
     System.out.println(msg);
     mainFrame.showProgress(msg);
     // Blocks the calling thread, usually the Swing event thread during a button click, until a
     // line is read from standard input. The GUI stays frozen for as long as that takes.
     pause("Wrong logic?\007");    // 007 - MsgBeep
    }
    continue;
   }
   
   // new line is added into buffer of edited block
   if ( nOp.toUpperCase().equals("A") )    // add
   {
    System.out.println((i+1)+") ["+nOp+oOp+"] Add line");
    if ( oOp.equals(".") )  
    {
     String msg = " Add tmp-line existing block: LineID="+c4cl.LineID+" SeqNo="+c4cl.SeqNo;
     System.out.println(msg);
     mainFrame.showProgress(msg);
     c4edb.addTmpLine(c4cl,"A");
    } 
    else 
    {
     String msg = " Create new block and add tmp-line: LineID="+c4cl.LineID+" SeqNo="+c4cl.SeqNo;
     System.out.println(msg);
     mainFrame.showProgress(msg);
     c4edb.addTmpLine(c4cl,"A"); // copy to a new block 
    } 
    continue;
   }
  }
  
  //--------------------------------
  // end of looping
  //--------------------------------
  emptyEdit();
  String msg = "---saveEdit():finished---";
  System.out.println(msg); 
  mainFrame.showProgress(msg);

 }


 // reload the editing block from database
 public void resetEdit( )
 {
  c4sline c4cl = null;
  if ( editBlock.size() <= 0 ) { return; }
  
  // select first line of edit-block
  c4cl = (c4sline)editBlock.elementAt(0);
  
  // copy database block into editarea after deleting editarea
  if( c4cl.BlockID > 0 )
  { 
   copyBlockToEdit(c4cl.BlockID);
   // set EditMark in select-datalist 
   if ( mainFrame.C4SelectPnl != null ) 
   {
    mainFrame.C4SelectPnl.markBlockInDataList(c4cl,"E",true);
   }
  } 
  else
  {
   cleanEditBlock(0);
   mainFrame.showProgress("Erase New Block");
  }
    
  //redraw
  this.paintAll(this.getGraphics());	        
 }

 // return whole block back to its original state
 public void reset00Edit()
 {
  c4sline c4cl = null;
  String oOp = null;
  int i = 0;
 
  // resetEdit reloads the block first, so the reverse codes below are applied to a fresh copy from
  // the database and not to edits still pending.
  resetEdit(); // recopy whole block
  if ( editBlock.size() <= 0 ) { return; }
  
   // select first line of edit-block
  c4cl = (c4sline)editBlock.elementAt(0);
  //------------------------------------------------
  // 1-st step: make editing-mark on whole Editblock
  //------------------------------------------------
  if( c4cl.BlockID > 0 )
  {
   for ( i=0; i<editBlock.size(); i++)
   {
    c4cl = (c4sline)editBlock.elementAt(i);
    oOp =  c4cl.OldOperation.toUpperCase();
    // Each stored old code is mapped to its undo. Added lines are deleted, and changed, modified
    // or deleted lines are restored. A line with a blank old code keeps its NewOperation
    // unchanged.
    if ( oOp.equals("A") ) c4cl.NewOperation = "D";
    else
    if ( oOp.equals("C") ) c4cl.NewOperation = "R";
    else
    if ( oOp.equals("M") ) c4cl.NewOperation = "R";
    else
    if ( oOp.equals("D") ) c4cl.NewOperation = "R";
   }
   showEditArea();
  } 
  //redraw
  this.paintAll(this.getGraphics());
 }
 
 // mark all original lines of the editing block as killed
 public void killEdit()
 {
  c4sline c4cl = null;
  int i = 0;

  if ( editBlock.size() <= 0 ) { return; }
  
  // select first line of edit-block
  c4cl = (c4sline)editBlock.elementAt(0);
 //------------------------------------------------
 // 1-st step: copy original Edit-Block aside
 //------------------------------------------------ 
  if( c4cl.BlockID > 0 )
  {
   // The loop refills editBlock with the same line objects in the same order. Only lines that
   // originally belong to the block shown on screen are marked "K"; lines moved in from other
   // blocks are left as they are.
   Vector savedBlock = editBlock;
   editBlock = new Vector();
   for ( i=0; i<savedBlock.size(); i++)
   { 
    c4cl = (c4sline)savedBlock.elementAt(i);
  //------------------------------------------------
  // 2-nd step: Kill whole block 
  //------------------------------------------------
    if ( c4cl.LineID > 0 && currentBufferBlockID == c4cl.OriginalBlockID ) // only original lines 
	 {
	  c4cl.NewOperation = "K";  // must be killed completely
	 }
    editBlock.addElement(c4cl);
   } 
  } 
  else
  {
   cleanEditBlock(0);
   mainFrame.showProgress("Erase New Block");
  }
    
  //redraw
  showEditArea();
 }
                 
 // clean editing area
 public void emptyEdit( )
 {
  c4sline c4cl = null;

  if ( editBlock.size() > 0 )
  {
   // select first line of edit-block
   c4cl = (c4sline)editBlock.elementAt(0);
   if ( mainFrame.C4SelectPnl != null ) 
   {
    mainFrame.C4SelectPnl.markBlockInDataList(c4cl, " ", true); // remove EditMark
   }
  }
  
  editBlock = new Vector();
  cleanEditBlock(0);
  mainFrame.showProgress("Erase Editing Block");
   
  //redraw
  showEditArea();
 }

 // Move whole block from filter db-Buffer into edit Buffer
 public boolean moveBuffer(int blockID, boolean bReferTo) 
 {
  Vector block =  new C4GetBlockLine(mainFrame,mainFrame.conProp,blockID).results; 
  return moveBuffer(block,bReferTo);
 }
 
 // Move whole block from filter db-Buffer into edit Buffer
 public boolean moveBuffer(Vector block, boolean bReferTo) 
 {
  c4sline c4cl = null;
  c4sline c4edLine = null;
  c4sline c4lin = null;
  c4sline c4template = null;
  int i = 0;
  
  if ( block.size() <= 0 || editBlock.size() <= 0 ) 
  { 
   System.out.println("---empty---");
   return false; 
  }
   
  c4cl = (c4sline)block.elementAt(0);
  for ( i=0; i<editBlock.size(); i++)
  {
   c4template = (c4sline)editBlock.elementAt(i);
   // A block that is already present as a source in the edit area is refused. This is checked only
   // against the first line of the incoming block.
   if ( c4cl.BlockID == c4template.OriginalBlockID )
   {
    System.out.println("---already there---"); 
    return false;
   }
  } 

  // common parts
  c4template = (c4sline)editBlock.elementAt(0);
  // The first line not marked for killing becomes the template for block information. If every
  // line is killed, line 0 is used.
  for ( i=0; i<editBlock.size(); i++)
  {
   c4edLine = (c4sline)editBlock.elementAt(i);
   if ( c4edLine.NewOperation.equals("K") ) continue;
   c4template = c4edLine;
   break;
  }
  int ii = 0;
  
  //1st loop: mark all lines K=KILL
  for ( ii=0; ii<block.size(); ii++)
  {
   c4cl = (c4sline)block.elementAt(ii);
   
   c4lin = new c4sline(c4cl);
   c4lin.NewOperation = "K";  // must be killed completely
   
   // Old codes "A" and "M" are kept so that saveEdit can still tell temporary rows from originals.
   // Every other old code is replaced by ".".
   if ( ! c4cl.OldOperation.equals("A") &&   //ignore ADD 
	    ! c4cl.OldOperation.equals("M")      //ignore referTo
	  )
   { 
 	c4lin.OldOperation = ".";
   }
      
   editBlock.addElement(c4lin);
  }
  
  if ( !bReferTo )
  {
   //2nd loop: Add lines a 
   for ( ii=0; ii<block.size(); ii++)
   {
    c4cl = (c4sline)block.elementAt(ii);
    c4lin = new c4sline(c4cl);
    c4lin.copyBlockInfo(c4template); // Common
    // A lowercase "a" is used here. saveEdit and showResultBlock both upper-case the code before
    // testing it, so it is treated as "A", while the list still shows it as a moved-in line.
    c4lin.NewOperation = "a";
    c4lin.OldOperation = ".";
    
    // LineID 0 and SeqNo 0 mark a record that does not exist yet. The renderer draws such lines on
    // the plain list background.
    c4lin.LineID = 0;  // mark as new record
    c4lin.SeqNo  = 0;
    editBlock.addElement(c4lin);
   }
  }
    
  showEditArea();
  return true; 
 }
 


 public boolean moveLine(c4sline c4cl, boolean bReferTo) 
 {
  c4sline c4template = null;
  c4sline c4lin = null;
  c4sline c4edLine = null;
  int i = 0;
  
  if ( editBlock.size() <= 0 ) 
  { 
   System.out.println("---EditArea empty---");
   return false; 
  }
   
  for ( i=0; i<editBlock.size(); i++)
  {
   c4edLine = (c4sline)editBlock.elementAt(i);
   // The duplicate check compares LineID only, so any two lines with LineID 0 count as the same
   // line.
   if ( c4cl.LineID == c4edLine.LineID )
   {
    System.out.println("---already there---"); 
    return false;
   }
  } 

  c4template = (c4sline)editBlock.elementAt(0);
   
  //1st: mark whole Line old as D (EDIT,DELETE)  
  c4lin = new c4sline(c4cl);
  c4lin.NewOperation = "D";
  c4lin.OldOperation = ".";
  editBlock.addElement(c4lin);
  
  if ( ! bReferTo )
  {
   //2nd: Line new as a (EDIT,refer to) 
   c4lin = new c4sline(c4cl);
   c4lin.copyBlockInfo(c4template); // Common
   c4lin.NewOperation = "a";
   c4lin.OldOperation = ".";
   c4lin.LineID = 0;  // mark as new record
   c4lin.SeqNo  = 0;
   editBlock.addElement(c4lin);
   //now
   c4lin.setModifDate2Now();
  }
    
  showEditArea();
  return true; 
 }
 
 // try to assign c4parent and c4child
 public void linkOldLines()
 {
   c4sline c4cl = null;
   c4sline c4twin = null;
   int i = 0;
   int ii = 0;
    
  //----------------------------------------------------------
  // change-old-line may have twin modified-line
  // pair is old and new line are belonged to same original block 
  //----------------------------------------------------------
  for ( i=0; i<editBlock.size(); i++)
  {
   c4cl = (c4sline)editBlock.elementAt(i);
   if ( c4cl.LineID > 0 && currentBufferBlockID == c4cl.OriginalBlockID ) // only original lines
   {
    if ( c4cl.OldOperation.equals("C") )
    {
     for ( ii=0; ii<editBlock.size(); ii++)
     {
      c4twin = (c4sline)editBlock.elementAt(ii);
      if ( c4twin.LineID > 0 && currentBufferBlockID == c4twin.OriginalBlockID ) // only original lines
      {
       if ( c4twin.OldOperation.equals("M") && c4twin.SeqNo == c4cl.SeqNo )
       {
        c4twin.c4parent = c4cl;
        c4cl.c4child = c4twin;
       }
      } 
     } 
    } 
   } 
  } 
 }

         
 // if we have something to display, panel allocates its whole available place 
 public void showEditArea()
 {
  int iVisibleRows = 5;
  String blockInfo = "";
  
  System.out.println("showEditArea: "+editBlockTitle);    
  
  int i = 0;
  // Because i is 0, this test only guards against an empty block. Calling bufBlockToStr here also
  // sets currentBufferBlockID before the renderer uses it.
  if ( i < editBlock.size() )
  {
   blockInfo = bufBlockToStr( (c4sline)editBlock.elementAt(i) );
  }
   
  // create new list from vector
  editList = new JList(editBlock); 
  editList.setCellRenderer(new MyCellRenderer(this));
  editList.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
  editList.setVisibleRowCount(iVisibleRows);
  editList.setFont(fontList);
  editList.addMouseListener( new editMouseListener(this) );
  
  editBlockPanel.removeAll();
  
  TitledBorder border;
  if ( editBlock.size() > 0 )
  {
   jspEditList = new JScrollPane( editList );
   editBlockPanel.add(jspEditList, "Center");   
   JPanel butPanel = createEditButtonPanel();    
   editBlockPanel.add( butPanel, "North" );
   border = new TitledBorder( "Edit Block: "+ editBlockTitle +" "+blockInfo );
  } 
  else
  {
   border  = new TitledBorder( "Edit Block..." );   
  }
  
  border.setTitleColor(Color.blue);
  border.setTitleFont(fontTitle);
  editBlockPanel.setBorder( border );
  
  this.paintAll(this.getGraphics());	        
 }

 static int nCallResultBlock = 0;
 public void showResultBlock( )
 {
  System.out.println("showResultBlock(): "+editBlockTitle);    

  if ( editBlock.size() <= 0 ) { return; }
     
  String blockInfo = "";
  String oOp;
  String nOp;
  
  int i = 0;
  if ( i < editBlock.size() )
  {
   blockInfo = bufBlockToStr( (c4sline)editBlock.elementAt(i) );
  }
  
  
  //-------------------------------------
  // Loop through all lines
  //-------------------------------------
  Vector resultBlock = new Vector();
  c4sline c4cl = null;
  for ( i=0; i<editBlock.size(); i++)
  {
   c4cl = (c4sline)editBlock.elementAt(i);

   oOp =  c4cl.OldOperation.toUpperCase();
   nOp =  c4cl.NewOperation.toUpperCase();
   boolean bAdd = false;
   
   // KILL/DELETE - will not be added into result-block 
   if ( nOp.equals("D") || nOp.equals("K") ) 
   { 
    continue; 
   }
   if ( nOp.equals("A") ) { bAdd = true; }
   if ( nOp.equals("M") ) { bAdd = true; }
   if ( nOp.equals("R") )
   {
    // A restore only brings back lines whose old code is "D" or "C". A restored "M" or "A" line is
    // left out of the result.
    if ( oOp.equals("D") ) { bAdd = true; } //restore D-line
    if ( oOp.equals("C") ) { bAdd = true; } //restore(referTo<-changed)
   }
   if ( nOp.equals(" ") ) 
   {
    // original line remains unchanged
    if ( oOp.equals(" ") ) bAdd = true; //original line takes part in new block
    if ( oOp.equals("M") ) bAdd = true; //this is new line 
    if ( oOp.equals("A") ) bAdd = true; //this is new line 
   }
   
   if ( bAdd ) 
   {
    resultBlock.addElement(c4cl);
   }      
  } // end - for
  
  // create new viewport
  String bufTitle = "Empty Block...";
  if ( resultBlock.size() > 0 ) bufTitle = editBlockTitle + " "+blockInfo;
    
  // make new bufferpanel
  Date dateNow = new Date();
  DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
  String currDate = dateFormat.format(dateNow);
  // nCallResultBlock is static and shared by every panel. The window title counts all result
  // windows opened in this session.
  nCallResultBlock = nCallResultBlock + 1;
  String frameTitle = " C4-Block " + (C4MainFrame.nSession-1) +"/"+ nCallResultBlock + " " + currDate;
  // new window  
  JFrame  bufFrame = new JFrame(frameTitle); 
  if ( mainFrame.iconImage != null ) bufFrame.setIconImage(mainFrame.iconImage);
      
  Container cp = bufFrame.getContentPane(); 
  cp.setLayout( new BorderLayout() );
  cp.add( new C4BufferPanel(mainFrame, bufFrame, resultBlock, bufTitle) , "Center");
  bufFrame.pack();
    
  // determine the place over the buffer
  nBuffer = nBuffer + 1;
  // nBuffer cycles from 1 to 5, so successive windows are offset up and to the left by 15 px
  // horizontally and 10 px vertically per step, and then start over.
  if ( nBuffer > 5 ) nBuffer = 1;
  Toolkit tk = Toolkit.getDefaultToolkit();
  int maxWt = tk.getScreenSize().width;
  int maxHt = tk.getScreenSize().height;
  Dimension frameSize = bufFrame.getSize();  
  int ibuffW = frameSize.width;
  int ibuffH = frameSize.height;
  int locX =  maxWt - ibuffW - 20;
  int locY =  maxHt - ibuffH - 14;
  int vShift = 10 * nBuffer;
  int hShift = 15 * nBuffer;
  locX = locX - hShift;
  locY = locY - vShift;
  // The window position is clamped to 0 so that a window larger than the screen is never placed
  // off-screen to the left or above.
  if ( locX <= 0 ) locX = 0;
  if ( locY <= 0 ) locY = 0;
  bufFrame.setLocation(locX,locY);
    
  bufFrame.show();
 }
     
 // create a string for editblock line-button
 public String bufBlockToStr(c4sline c4lin)
 {
  String target = c4lin.Target;
  // The ZTarget prefix is added only when ZTarget is below 200.
  if ( c4lin.ZTarget < 200 ) { target = c4lin.ZTarget + "-" + target; }
  String info = target +"("+c4lin.Reaction+")"+" Q="+c4lin.OldQuant.trim() +" Ins="+c4lin.Institute1 +" BlockNo="+ c4lin.BlockNo;
  // Side effect: every call overwrites currentBufferBlockID, which the renderer, killEdit,
  // linkOldLines and the popup menu all compare against OriginalBlockID to tell original lines
  // from lines moved in from other blocks. showEditArea calls this for the first line before the
  // list is rebuilt, so the first line decides which block counts as "current".
  currentBufferBlockID = c4lin.BlockID; 
  return info;
 }
    
 //---------------------------------------------------------------     
 // create the buttonpanel of the editing block
 public JPanel createEditButtonPanel()
 {
  JPanel butPanel = new JPanel();
  FlowLayout bf = new FlowLayout(FlowLayout.LEFT);
  bf.setVgap(0);
  bf.setHgap(2);
  butPanel.setLayout(bf);   
  if ( editBlock.size() <= 0 ) { return butPanel; }

  c4sline c4cl = (c4sline)editBlock.elementAt(0);

  addBlockButton(butPanel, "Save  ", "Save edit-area to Trans","edit-save");  
  if ( c4cl.BlockID > 0 )
  { 
   addBlockButton(butPanel, "Restore  ", "Reset editing block","edit-reset"); 
   addBlockButton(butPanel, "Restore-00  ", "Reset original block","edit-reset00");    
   addBlockButton(butPanel, "Kill  ", "Kill whole edit-block","edit-kill");     
  }
  addBlockButton(butPanel, "Empty  ", "Empty editing area","edit-empty");  
 
  addBlockButton(butPanel, "Show result  ", "Display final resulting Block","edit-showresult");    
           
  JPanel bigButPnl = new JPanel();   
  bigButPnl.setLayout(bf);
  bigButPnl.add( butPanel );
  return bigButPnl;
 }
 
 Dimension  preferredButtSize = new Dimension(12,12);
 Dimension  preferredLineButtSize = new Dimension(14,14);
 
 // create and add button to a given panel to frequently used patterns
 JPanel addBlockButton( JPanel bufPanel, String butTxt, String tip, String butCom)
 {
  FlowLayout bf = new FlowLayout(FlowLayout.LEFT);
  bf.setVgap(0);
  bf.setHgap(0);
  JPanel butP = new JPanel(bf);  

  JButton  button = new JButton(" ");
  button.setToolTipText(tip);
  button.setMargin(new Insets(0,0,0,0));
  button.setPreferredSize(preferredButtSize);
  button.setActionCommand(butCom);
  button.addActionListener(this);
  butP.add(button);
  
  JLabel label = new JLabel(" "+butTxt+" ");
  label.setForeground(Color.magenta);  
  label.setFont( fontSpesialOptions );
  butP.add(label);
     
  bufPanel.add(butP);
  return butP;
 }
    
 public String pause(String pmes ) 
 {
  String sIn = null;
  // System.out.print() in contrast to System.out.println() 
  // which writes the output and moves the pointer to the next line, 
  // continues the  pointer always in the same line.  
  System.out.print("\nPause "+pmes+" ..."); 
  System.out.flush();
  java.io.DataInputStream dis = new java.io.DataInputStream(System.in);
  try { sIn = dis.readLine(); } 
  catch (Exception e) { }
       
  return sIn;
 }
    
 //---------------------------------------
 // each panel has same interface for CellRender
 static class MyCellRenderer extends JLabel implements ListCellRenderer 
 {
  final Color colDb = new Color(224,224,224); // light gray  
  final Color colEd = Color.cyan;             // edit-mark
  private final C4EditBlockPanel outer;

  MyCellRenderer(C4EditBlockPanel outer)
  {
   this.outer = outer;
  }
  
  // This is the only method defined by ListCellRenderer.
  // We just reconfigure the JLabel each time we're called.
  public Component getListCellRendererComponent(JList list,			                  
			                      Object value,            // value to display
			                      int index,               // cell index
			                      boolean isSelected,      // is the cell selected
			                      boolean cellHasFocus)    // the list and the cell have the focus
  {
   String tx = "";
   c4sline c4lin = (c4sline)value;
   tx = c4lin.NewOperation+c4lin.lnEditing+c4lin.toCindaLine();
     
   // The 1-based index is padded to 3 characters. For example, index 4 becomes "  5) ". Numbers of
   // 3 digits or more are not padded.
   tx = padstr( ""+(index+1), 3) + ") " +  tx;
   setText(tx);
   
   if (isSelected) 
   {
    setBackground(list.getSelectionBackground());
    setForeground(list.getSelectionForeground());
   } 
   else 
   {
    // Colours: a line not yet stored has LineID <= 0 and uses the list background. Lines of the
    // current block are drawn in gray, and lines moved in from other blocks in cyan.
    if ( c4lin.LineID <= 0 ) 
    {
     setBackground(list.getBackground());    
    } 
    else
	{
     if ( outer.currentBufferBlockID == c4lin.OriginalBlockID ) setBackground(colDb); 
     else setBackground(colEd);
    }
    setForeground(list.getForeground());
	}
       
   setEnabled(list.isEnabled());
   setFont(list.getFont());
   setOpaque(true);
   return this;
  }
  
  // padd string by leading whitespaces
  public String padstr(String tx, int iLen)
  {
   int iStrLen = tx.length();	
   if ( iStrLen == iLen ) return tx;
   if ( iStrLen > iLen )  return tx;
   String padded = "";
   int nPad = iLen - iStrLen;
   for ( int i=0; i < nPad; i++ )
   {
	padded = padded+" ";
   }	 
   padded = padded + tx;
   return padded;
  }
 
  // padd string by trailing whitespaces
  public String strpad(String tx, int iLen)
  {
   int iStrLen = tx.length();	
   if ( iStrLen == iLen ) return tx;
   if ( iStrLen > iLen )  return tx;
   String padded = tx;
   int nPad = iLen - iStrLen;
   for ( int i=0; i < nPad; i++ )
   {
	padded = padded+" ";
   }	 
   return padded;
  } 
  	 
 }

 //---------------------------------------------------------------     
 static class editMouseListener extends MouseAdapter implements ActionListener {
	 
  JPopupMenu popupMenu;
  int index = -1;
  c4sline c4lin = null;
  private final C4EditBlockPanel outer;

  editMouseListener(C4EditBlockPanel outer)
  {
   this.outer = outer;
  }
    
  // mouse listener
  public void mouseClicked(MouseEvent e) 
  {
   //These are 'mouse action' modifier codes, not button codes.
   //Button               	       no buttons  no modifiers
   //public final static int	 BUTTON1_MASK    left click       Left   
   //public final static int	 BUTTON2_MASK    middle click     Middle Mouse
   //public final static int	 BUTTON3_MASK    right click
                   
   // double mouse click
   if ( e.getClickCount() == 2 )
   {
    //-----------------------------------------------------------
    // double mouse clicked - copy the current line to edit fields
    //-----------------------------------------------------------
    int modif = e.getModifiers();
    index = outer.editList.locationToIndex(e.getPoint());
    System.out.print(" Double clicked on Item " + index);
    System.out.println(" Modifier=" + modif 
                   + " B1=" +InputEvent.BUTTON1_MASK 
                   + " B2=" +InputEvent.BUTTON2_MASK 
                   + " B3=" +InputEvent.BUTTON3_MASK);
    
    // Wrong command
    if ( index < 0 ) 
    {
     return; // Some of wrong clicks
    }           
   
    c4lin = null;
 
    // Double-clicking below the last row still gives the index of the last row, because
    // locationToIndex returns the nearest cell. It returns -1 only when the list is empty.
    c4lin = (c4sline)(outer.editBlock.elementAt(index));
    
    System.out.println("---Double clicked "+index+": Publ=["+ c4lin.Publication+"]" );  
    // edit one line - copy into editfields
    if (( modif & InputEvent.BUTTON1_MASK ) != 0 ) {
     outer.mainFrame.C4CompilPnl.copyLineToFields( c4lin );  
     // remove/mark editing-line in list
     if ( outer.mainFrame.C4SelectPnl != null )
     {
      outer.mainFrame.C4SelectPnl.markEditingLineInDataList(c4lin," ",true);
     }
     outer.cleanLineEditingMark(outer.editBlock); // Remove marker
     c4lin.lnEditing = "*"; // Mark new line, show it
     outer.showEditArea();
     outer.editList.setSelectedIndex(index); 
     outer.mainFrame.setSelectedPanel("Compilation");
    }
   } // end-if click
    
 
   //--------------------------------------------------------
   // single mouse click
   //--------------------------------------------------------
   if ( e.getClickCount() == 1)
   {
    int modif = e.getModifiers();
	
	// no character in possible area of popupmenu
	int iPosLine = outer.editList.locationToIndex(e.getPoint()); 
	if ( iPosLine < 0 ) return;
	c4lin = null;
	c4lin = (c4sline)(outer.editBlock.elementAt(iPosLine));
	// A negative iNum marks a line that gets no popup menu.
	if ( c4lin.iNum < 0 ) return;
    
	// right button menu
	if (( modif & InputEvent.BUTTON3_MASK ) != 0 )
	{
	 System.out.println("[Popup]");
     popupMenu = new JPopupMenu();
	 JMenuItem  item;
	 String itemText;
	 //-----------------------------------------------------------------------------
	 // conditional menu items
     //-----------------------------------------------------------------------------
	 
	 if ( outer.mainFrame.C4CompilPnl != null )
	 {
	  // menu items arranged in order of addition
	  item = new JMenuItem("Edit Line: "+iPosLine);
	  item.addActionListener(this);
	  popupMenu.add(item);
	  
	  item = new JMenuItem("Mark Line: "+iPosLine);
	  item.addActionListener(this);
	  popupMenu.add(item);
	  
	  // button menu options
	  if ( outer.currentBufferBlockID == c4lin.OriginalBlockID && c4lin.LineID > 0 )
	  {
	   // Editline in current Block
	   if( c4lin.NewOperation.equals(" ") )
	   {
	    // marked Lines may be restored to original Lines
		if( c4lin.OldOperation.equals("C") || c4lin.OldOperation.equals("D") || c4lin.OldOperation.equals("M") )
		{
		 itemText = "Restore Original Line: "+iPosLine;
		} else {
		 itemText = "Delete Line: "+iPosLine;
		}
	   } else
	   if( c4lin.NewOperation.equals("K") )
	   {
	    itemText = null;
	   } else
	   {
	    // lines with changed operations may be restored
	    itemText = "Restore Line: "+iPosLine;
	   }
	  } else
	  {
	   // Editline in other Block
	   itemText = "Remove Line: "+iPosLine;
	   
	   // K-Line: Killed from current Block
	   if ( c4lin.c4parent != null && c4lin.c4parent.NewOperation.equals("K") )
	   {
	    itemText = null;
	   } 
	  }
            
	  // absent menu-item is signalled by null string
	  if ( itemText != null )
	  {
	   item = new JMenuItem(itemText);
	   item.addActionListener(this);
	   popupMenu.add(item);
	  }

      popupMenu.addSeparator();
     } // end-if compiler panel
   
     // now show the line in browser
     if( c4lin.LineID > 0 )
     {
      item = new JMenuItem("Show Line #"+ c4lin.LineID);
      item.addActionListener(this);
      popupMenu.add(item);
	 } else
	 {
      item = new JMenuItem("Show Line: "+iPosLine);
      item.addActionListener(this);
      popupMenu.add(item);
	  
	 }
       
      //-----------------------------------------------------------------------------
      // subentry menu items
      //-----------------------------------------------------------------------------
      
      if( c4lin.X4SubentID > 0 || c4lin.X4EntryID > 0 )
	   {
       popupMenu.addSeparator();
      } 
      
      //-----------------------------------------------------------------------------
      // entry identifier
      //-----------------------------------------------------------------------------
	  itemText = null;
      if( c4lin.X4EntryID > 0 )
      {
       itemText = "X4ENTRY #"+ c4lin.X4EntryID;
       item = new JMenuItem(itemText);
       item.addActionListener(this);
       popupMenu.add(item);
      }
      
      //-----------------------------------------------------------------------------
      // subentry identifier
      //-----------------------------------------------------------------------------
	  itemText = null;
      if( c4lin.X4SubentID > 0 )
      {
       itemText = "X4SUBENT #"+ c4lin.X4SubentID;
       item = new JMenuItem(itemText);
       item.addActionListener(this);
       popupMenu.add(item);
      }

 	  // summary of entry
	  itemText = null;
      if( c4lin.X4EntryID > 0 )
      {
       // Integer division of the subentry id by 1000. For example, X4SubentID=12345001 gives
       // "Entry#12345". This is shown when X4EntryID is positive, even if X4SubentID is zero.
       itemText = "Summary: Entry#"+ c4lin.X4SubentID / 1000 ;
       item = new JMenuItem(itemText);
       popupMenu.add(item);
       item.addActionListener(this);
      }
    
	  // show summary of subentry
	  itemText = null;
      if( c4lin.X4SubentID > 0 )
      {
       itemText = "Summary: Subentry #"+ c4lin.X4SubentID;
	   item = new JMenuItem(itemText);
       popupMenu.add(item);
       item.addActionListener(this);
      }

      //-----------------------------------------------------------------------------
      // close menu
      //-----------------------------------------------------------------------------
      item = new JMenuItem("Close");
      item.addActionListener(this);
      popupMenu.add(item);
    
      popupMenu.show(outer.editList, e.getPoint().x, e.getPoint().y);
      // The popup has to be showing before this is called, because getLocationOnScreen requires a
      // visible component.
      ajustMenuLocation(popupMenu); 
    } //--end-if right mouse button 
   }
  }
  
   
  public void ajustMenuLocation(JPopupMenu popupMenu) 
  {
   Toolkit tk = Toolkit.getDefaultToolkit();
   int maxWt = tk.getScreenSize().width;
   int maxHt = tk.getScreenSize().height;
   int pw =    popupMenu.getWidth();
   int ph =    popupMenu.getHeight();
   // top - left corner
   int menuX = popupMenu.getLocationOnScreen().x;
   int menuY = popupMenu.getLocationOnScreen().y;
   int newX = menuX;
   int newY = menuY;
   // if menu breaks the screen border, then put it in the range of visible 
   if ( newX+pw > maxWt )  newX = maxWt - pw - 10;
   // Margins of 10 px on the right and 30 px at the bottom are kept between the menu and the
   // screen edge.
   if ( newY+ph > maxHt )  newY = maxHt - ph - 30;
   if ( newX != menuX || newY != menuY ) popupMenu.setLocation(newX,newY);
   return;
  }
    
  // menu actions   
  public void actionPerformed(ActionEvent e) 
  {
   String sAction = e.getActionCommand();
   System.out.println("\n.Action: "+ e.getActionCommand() );

   // Every menu action first hides and drops the popup, so the menu is closed before any action is
   // handled.
   popupMenu.setVisible(false);
   popupMenu = null;
    
   // close menu bar
   if (sAction.equals("Close") )
   {
    popupMenu = null;
    return;
   }
   
   // display Block
   if (sAction.startsWith("Show Block") )
   {
	int t = sAction.indexOf("#");
	// The number is parsed from the menu label itself. The labels built in mouseClicked must keep
	// the forms "...: index" or "...#id" for this parsing to keep working.
	if ( t > 0 ) 
    {
	 t = Integer.parseInt(sAction.substring(t+1));
     displayBlock(t);   // display block 
    }
	return;
   } 

   // display line 
   if (sAction.startsWith("Show Line #") )
   {
	int t = sAction.indexOf("#");
	if ( t > 0 ) 
    {
	 t = Integer.parseInt(sAction.substring(t+1));
     displayLine(t);   // display line 
    }
	return;
   } 
         
   if (sAction.startsWith("Show Line:") )
   {
    // show line from buffer
	int t = sAction.indexOf(":");
	if ( t > 0 ) 
    {
	 // The index comes from the label that was shown when the menu opened. If editBlock has
	 // changed since then, it may point at a different line or be out of range.
	 t = Integer.parseInt(sAction.substring(t+1).trim());
     c4lin = (c4sline)(outer.editBlock.elementAt(t));
     displayLine(c4lin);   // display line 
    }
	return;
   } 


   if (sAction.startsWith("Edit Line") )
   {
	int t = sAction.indexOf(":");
	if ( t > 0 ) 
    {
	 t = Integer.parseInt(sAction.substring(t+1).trim());
     c4lin = (c4sline)(outer.editBlock.elementAt(t));
     // copy into editfields then display line
     outer.mainFrame.C4CompilPnl.copyLineToFields( c4lin );  
     // remove/mark editing-line in list
     if ( outer.mainFrame.C4SelectPnl != null )
     {
      outer.mainFrame.C4SelectPnl.markEditingLineInDataList(c4lin," ",true);
     }
     outer.cleanLineEditingMark(outer.editBlock); // Remove marker
     c4lin.lnEditing = "*"; // Mark new line, show it
     outer.showEditArea();
     outer.editList.setSelectedIndex(t);   
     outer.mainFrame.setSelectedPanel("Compilation");
    }
	return;
   }
      
   if (sAction.startsWith("Mark Line") )
   {
   	int t = sAction.indexOf(":");
   	if ( t > 0 ) 
       {
      t = Integer.parseInt(sAction.substring(t+1).trim());
     c4lin = (c4sline)(outer.editBlock.elementAt(t));
	 outer.cleanLineEditingMark(outer.editBlock); // Remove marker
	 c4lin.lnEditing = "*"; // Mark new line, show it
	 outer.showEditArea();
	 outer.editList.setSelectedIndex(t); // let us show selected line
	}
	return;
   }
      
   if (sAction.startsWith("Delete Line") )
   {
	int t = sAction.indexOf(":");
	if ( t > 0 ) 
    {
	 t = Integer.parseInt(sAction.substring(t+1).trim());
     c4lin = (c4sline)(outer.editBlock.elementAt(t));
  	 c4lin.NewOperation = "D";  // Mark line as D=Deleted
     outer.showEditArea();
     outer.editList.setSelectedIndex(t); // let us show selected line
 	}
	return;
   }
   
   if (sAction.startsWith("Restore Original Line") )
   {
	int t = sAction.indexOf(":");
	if ( t > 0 ) 
    {
	 t = Integer.parseInt(sAction.substring(t+1).trim());
     c4lin = (c4sline)(outer.editBlock.elementAt(t));
	 // Links are rebuilt just before restoring, so that a "C" line and its "M" twin are restored
	 // together.
	 outer.linkOldLines(); // try to assign c4parent and c4child
  	 c4lin.NewOperation = "R";  // Mark line as R=Returned(old)
	 // if a changed line, also its twin is returned
	 if ( c4lin.c4child != null )
	 { 
	  (c4lin.c4child).NewOperation = "R"; // Mark line as R=Returned(old)
	  // Removes the child's own child from the list by object identity; if that reference is null,
	  // Vector.remove(Object) removes the first null element, if any.
	  outer.editBlock.remove((c4lin.c4child).c4child); // remove the child's own child
	  (c4lin.c4child).c4child = null;  // remove back link, if exists
     }
     if ( c4lin.c4parent != null ) (c4lin.c4parent).NewOperation = "R"; // Mark line as R=Returned(old)
     outer.showEditArea();
     outer.editList.setSelectedIndex(t); // let us show selected line
 	}
	return;
   }
      
   // replace the line by the original line from database
   if (sAction.startsWith("Restore Line") )
   {
	int t = sAction.indexOf(":");
	if ( t > 0 ) 
    {
	 t = Integer.parseInt(sAction.substring(t+1).trim());
     c4lin = (c4sline)(outer.editBlock.elementAt(t)); 
      
	 // now get original line from database
	 C4GetBlockLine lineQuery = new C4GetBlockLine(outer.mainFrame,outer.mainFrame.conProp,c4lin.LineID,true);
	 c4sline orgLin = (c4sline)lineQuery.results.elementAt(0);  // original line with unchanged OldOp
	 outer.editBlock.setElementAt(orgLin,t);
	 if ( c4lin.c4child != null )
	 {
	  // Only the child is removed here. The replacement line fetched from the database is a fresh
	  // object, so any c4parent link still held by other lines points at the old object.
	  outer.editBlock.remove(c4lin.c4child); // remove whole child
	  c4lin.c4child = null;  // remove back link, if exists
     }
     outer.showEditArea();
     outer.editList.setSelectedIndex(t); // let us show selected line
 	}
	return;
   }
      
   // remove line from an active block
   if (sAction.startsWith("Remove Line") )
   {
	int t = sAction.indexOf(":");
	if ( t > 0 ) 
    {
	 t = Integer.parseInt(sAction.substring(t+1).trim());
     // Only this action checks the index against the current list size before using it.
     if ( t < 0 || t >= outer.editBlock.size() )  return;
     c4lin = (c4sline)(outer.editBlock.elementAt(t));
	 if ( c4lin.c4parent != null )
	 {
	  (c4lin.c4parent).NewOperation = " ";
     }
	 outer.editBlock.removeElementAt(t);
     outer.showEditArea();
 	}
	return;
   }
  } // end of actionPerformed
		  
  //---------------------------------------------------------------     
  public void displayLine(c4sline crLin)
  {
   System.out.println("displayLine: LineID="+crLin.LineID);     
   outer.mainFrame.setCursor(Frame.WAIT_CURSOR);
   new C4GetBlockLine(outer.mainFrame,outer.mainFrame.conProp,crLin).viewHtmFileByExternalViewer();
   outer.mainFrame.setCursor(Frame.DEFAULT_CURSOR);
  }
      
  public void displayLine(int LineID)
  {
   System.out.println("displayLine: LineID="+LineID);     
   outer.mainFrame.setCursor(Frame.WAIT_CURSOR);
   new C4GetBlockLine(outer.mainFrame,outer.mainFrame.conProp,LineID,true).viewHtmFileByExternalViewer();
   outer.mainFrame.setCursor(Frame.DEFAULT_CURSOR);
  }
      
  public void displayBlock(int BlockID)
  {
   System.out.println("displayBlock:"+BlockID);     
   outer.mainFrame.setCursor(Frame.WAIT_CURSOR);
   new C4GetBlockLine(outer.mainFrame,outer.mainFrame.conProp,BlockID).viewTxtFileByExternalViewer();
   outer.mainFrame.setCursor(Frame.DEFAULT_CURSOR);
  }
  
 } // end- class MouseListener
     
}
