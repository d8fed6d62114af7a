/*
 * Holds one row of a listing, either a data line (iNum above zero) or a reference or header row
 * (iNum zero or below). The constructors fill the fields, split Institute1 into area, country and
 * lab code through treatInstitute, and build Publication through treatReference. copyBlockInfo
 * replaces the block-level fields of a row and changeLineInfo its line-level fields. toString
 * renders the row as a fixed-width text line in one of two layouts chosen by chkSortByBlocks, and
 * toCindaLine renders a fixed-column record. Both renderings depend on the padding helpers strpad
 * and padstr, and cmpX4 and cmpLabBlock supply two sort orders.
 */
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

class c4sline
{
	int iNum;						// positive for lines, non-positive for reference/header rows
	int iInOrder;					// order of info items in the original blocks/lines order
	int iBlock;						// n-th block sequential number
	int iInBlock;					// n-th line in a block
	int OriginalBlockID;			// block ID as originally loaded
	int BlockID;					// current block ID
	/**
	 * Below 200 this number is printed before Target in strReaCode; from 200 up it is left out.
	 */
	int ZTarget;
	String ATargetTx;
	String ATarget;
	String Target;
	String Reaction;
	String Quantity;
	String OldQuant="";
	String STarget="";
	String Area1="";
	String Country1="";
	String LabCode1="";
	String Institute1="";
	int LineID;
	int PublID;
	int SeqNo;
	String BlockNo;
	String WorkType;
	String Reader;
	String EnMin;
	String EnMax;
	int Hierarchy;
	String Reference;
	String tRefDate;
	String Dict="";
	String RefDic = "?";
	String Ref="";
	String Publication = "";
	String Author1;
	String Author1Ini;
	int X4EntryID;
	int X4SubentID;
	int ProjectID = 0;
	String Comment;
	String Comment2 = "";			// Overflow Comment (Cinda line)
	int ZProduct;
	int AProduct;
	String Product = "";
	String ModifDateTxt="-now-";
	/**
	 * The full constructor sets this to '-' and the copy constructor copies it.
	 */
	char selected;
	
	int OpCode = 0;					// -2=Delete, -1=Change Block, 0 unchanged, 1=Modify, 2=Add
	String OldOperation = " ";		// previous operation code
	String NewOperation = " ";
	String SelectOperation = " ";
	String lnEditing = " ";
	String blEditing = " ";
	/**
	 * Chooses between the two layouts in toString.
	 */
	boolean chkSortByBlocks = true;
	c4sline c4child = null;					
	c4sline c4parent = null;				

	/**
	 * Only ModifDateTxt is set here, to today's date; fields without an initialiser stay null or
	 * zero.
	 */
	c4sline() // default constructor
	{
		ModifDateTxt = getDateTime();
	}
	
	
	// constructor with all changeable parms
	c4sline(int i_n,int i_order,int i_b,int i_ib,
			int iBlockID,int iZTarget,String sATargetTx,String sStarg,String sTarg,
			String sReaction,String sQuantity,String sOldQuant,String sInst,
			String sNo,int iLineID,int i_PublID,int i_SeqNo,String sWorkType,String sReader,
			String sEnMin,String sEnMax,int iHierarchy,int iOpCode,
			String sPublication,String sReference,String sRefDate,String sRefDic,
			String sAuthor1,String sAuthor1Ini,int iEntryID,int iSubentID,String sComment,
			int zProduct,int iAProduct,String sProduct,String sModifDate,String sRef,boolean chkSortByBlocksFlag,String CommentOverflow)
	{
		// ATarget is not set by this constructor and stays null.
		iNum = i_n;
		iInOrder = i_order;
		BlockID = iBlockID;
		iBlock = i_b;
		iInBlock = i_ib;
		ZTarget = iZTarget;
		ATargetTx = sATargetTx;
		Target = sTarg;
		STarget = sStarg;
		Reaction = sReaction;
		Quantity = sQuantity;
		OldQuant=sOldQuant;
		Institute1 = sInst;
		BlockNo = sNo;
		LineID = iLineID;
		PublID = i_PublID;
		SeqNo = i_SeqNo;
		WorkType = sWorkType;
		Reader = sReader;
		EnMin = sEnMin;
		EnMax = sEnMax;
		Hierarchy = iHierarchy;
  		Publication = sPublication; 
		Reference = sReference;
		RefDic = sRefDic;
		Author1 = sAuthor1;
		Author1Ini = sAuthor1Ini;
		tRefDate = sRefDate;
		X4EntryID = iEntryID;
		X4SubentID = iSubentID;
		Comment = sComment;
		Comment2 = CommentOverflow;
		Ref = sRef;
		ZProduct =  zProduct;
		AProduct = iAProduct;
		Product = sProduct;
		ModifDateTxt = sModifDate;
		chkSortByBlocks = chkSortByBlocksFlag;
		// Without dbConProp.cindaCompil, iOpCode is ignored and OpCode and OldOperation keep 0 and
		// " ".
		if(dbConProp.cindaCompil)
		{
			OldOperation = OpCode2Str(iOpCode);
			OpCode = iOpCode;
		}
		// Keeps the block ID as loaded. The explicit copyBlockInfo overload sets it to the new ID
		// and changeLineInfo sets it to -1.
		OriginalBlockID = iBlockID;
		treatInstitute();
		// sPublication must not be null, since trim is called on it. A non-blank value is kept as
		// given, and only a blank one is rebuilt from the reference fields.
		if(sPublication.trim().equals(""))
		{
		  treatReference();
		}
		selected = '-';
	}

	// splits the institute code into area, country and lab code
	public void treatInstitute()
	{
		int i;
		
		// With a null code the derived fields keep their current values.
		if(Institute1 == null)
		{
			return;
		}
		i = Institute1.length();
		if(i > 0)
		{
			Area1 = Institute1.substring(0,1);
		}
		if(i > 1)
		{
			// The country takes up to three characters, so a code of two or three characters
			// gives a shorter country.
			Country1 = Institute1.substring(1,i < 4 ? i : 4);
		}
		// A code of exactly four characters gives an empty LabCode1; for example "1ABC0XY" gives
		// area "1", country "ABC" and lab "0XY". A code shorter than four leaves LabCode1, and
		// shorter than two leaves Country1, at its previous value.
		if(i > 3)
		{
			LabCode1 = Institute1.substring(4);
		}
	}

	// builds Publication from the dictionary, reference and date
	public void treatReference()
	{
		Publication = RefDic;
          if(Reference == null) return;
          if(Reference.length() > 0)
          {
               // Dict takes the first character of Reference; an empty Reference leaves Dict
               // unchanged.
               Dict = Reference.substring(0, 1);
          }
          // Publication becomes RefDic, then the part of Reference after the first RefDic.length()
          // characters, then the trimmed date, all joined by ':'. With RefDic "J", Reference
          // "JNP,12,34" and date "2001" it gives "J:NP,12,34:2001". Publication stays RefDic when
          // Reference is null; a shorter Reference gives an empty middle, a null date an empty date.
          Publication = RefDic + ":" + (Reference.length() > RefDic.length() ? Reference.substring(RefDic.length()) : "")
               + ":" + (tRefDate == null ? "" : tRefDate.trim());
          System.out.print("---treatReference(): Publication=[" + Publication + "]");
     }
	
	// operation code to its letter
	public static String OpCode2Str(int i_op)
	{
		// Codes outside -2..2 give a blank, the same as code 0.
		switch(i_op)
		{
		case -2:
			return "D";
		case -1:
			return "C";
		case 0:
			return " ";
		case 1:
			return "M";
		case 2:
			return "A";
		default:
			return " ";
		}
	}

	// operation letter back to its code
	public static int Str2OpCode(String sOp)
	{
		// Any other letter gives -100, which OpCode2Str turns back into a blank; a null argument
		// throws.
		if( sOp.equals(" ") ) return 0;
		if( sOp.equals("C") ) return -1;
		if( sOp.equals("D") ) return -2;
		if( sOp.equals("M") ) return  1;
		if( sOp.equals("A") ) return  2;
		return -100;
	}

	// copy constructor
	c4sline(c4sline c)
	{
		// NewOperation, SelectOperation, lnEditing, blEditing, Dict, ProjectID and the parent and
		// child links are not copied and keep their field defaults.
		iNum = c.iNum;
		iInOrder = c.iInOrder;
		BlockID = c.BlockID;
		iBlock = c.iBlock;
		iInBlock = c.iInBlock;
		ZTarget = c.ZTarget;
		ATargetTx = c.ATargetTx;
		ATarget = c.ATarget;
		Target = c.Target;
		STarget = c.STarget;
		Reaction = c.Reaction;
		Quantity = c.Quantity;
		OldQuant = c.OldQuant;
		Institute1 = c.Institute1;
		// Area1, Country1 and LabCode1 are derived again from the copied code instead of being
		// copied.
		treatInstitute();
		BlockNo = c.BlockNo;
		LineID = c.LineID;
		PublID = c.PublID;
		SeqNo = c.SeqNo;
		WorkType = c.WorkType;
		Reader = c.Reader;
		EnMin = c.EnMin;
		EnMax = c.EnMax;
		Hierarchy = c.Hierarchy;
		Publication = c.Publication;
		Reference = c.Reference;
		RefDic = c.RefDic;
		Ref = c.Ref;
		Author1 = c.Author1;
		Author1Ini = c.Author1Ini;
		tRefDate = c.tRefDate;
		X4EntryID = c.X4EntryID;
		X4SubentID = c.X4SubentID;
		Comment = c.Comment;
		Comment2 = c.Comment2;
		ZProduct = c.ZProduct;
		AProduct = c.AProduct;
		Product = c.Product;
		ModifDateTxt = c.ModifDateTxt;
		chkSortByBlocks = c.chkSortByBlocks;
		OpCode = c.OpCode;
		OldOperation = c.OldOperation;
		OriginalBlockID = c.OriginalBlockID;
		selected = c.selected;
	}
	
	public void copyBlockInfo(c4sline c)	
	{
		// Copies only the block fields, and unlike the other overload it leaves OriginalBlockID
		// unchanged.
		BlockID = c.BlockID;
		ZTarget = c.ZTarget;
		ATargetTx = c.ATargetTx;
		ATarget = c.ATarget;
		STarget = c.STarget;
		Target = c.Target;
		Reaction = c.Reaction;
		Quantity = c.Quantity;
		OldQuant = c.OldQuant;
		Institute1 = c.Institute1;
		treatInstitute();
		BlockNo = c.BlockNo;
	}


	public void copyBlockInfo(int newBlockID,String s1Ztarg, String s2ATtarg,String s3Atarg,
			String s4Star,String s5Targ, String s6React, String s7Quantity, 
			String s8oldQ,String s9Inst,String s10BlNo)	
	{
		BlockID = newBlockID;
		// A ZTarget that is not numeric becomes -1.
		ZTarget = str2int(s1Ztarg, -1);
		ATargetTx = s2ATtarg;
		ATarget = s3Atarg;
		STarget = s4Star;
		Target = s5Targ;
		Reaction = s6React;
		Quantity = s7Quantity;
		OldQuant = s8oldQ;
		Institute1 = s9Inst;
		treatInstitute();
		BlockNo = s10BlNo;
		OriginalBlockID = newBlockID; 
	}

	
	// For non-block parts of the line
	public void changeLineInfo(String s0Lnum, String s1SeqNo, String s2EnMin, String s3EnMax, 
			String s4Hier, String s5Reader,String s6WTyp, String s7Refer, String s8RefDat, 
			String s9Comnt, String sA2Dic)	
	{
		// Replaces the line fields and then rebuilds Publication.
		System.out.println("---changeLineInfo---["+s2EnMin+"].."+"["+s3EnMax+"]");
		LineID = str2int(s0Lnum, -1);	
		// PublID is always reset to -1 here.
		PublID = -1; 
		SeqNo = str2int(s1SeqNo, -1);	
		WorkType = s6WTyp;
		Reader = s5Reader;
		EnMin = s2EnMin;
		EnMax = s3EnMax;
		// A Hierarchy that cannot be parsed keeps its old value.
		Hierarchy = str2int(s4Hier, Hierarchy);
		Reference = s7Refer;
		tRefDate = s8RefDat;
		Comment = s9Comnt;
  		Ref = sA2Dic;
  		RefDic = sA2Dic;
		ModifDateTxt = ModifDateTxt;	
		// Runs after Reference, tRefDate and RefDic are set, because it reads them.
		treatReference();
		OriginalBlockID = -1;
	}
	
	public void setModifDate2Now()
	{
		ModifDateTxt = getDateTime();
	}

	/**
	 * Returns today's date as eight digits in yyyyMMdd form.
	 */
	public String getDateTime() 
	{
		Date d = new Date();
		DateFormat df = new SimpleDateFormat("yyyyMMdd");
		return df.format(d);
	}

	public int str2int(String s,int iDefault)
	{
		if(s == null) return iDefault;
		try
		{
			// Surrounding spaces make parseInt fail, so " 5" gives iDefault instead of 5.
			return Integer.parseInt(s);
		}catch(Exception e)
		{
			return iDefault;
		}
	}
	
	public String toString()
	{
		
		if(chkSortByBlocks)
		{
			String TableBlock;
			if(iNum > 0)
			{
				// Only the first line of a block shows the institute, plus the block number when
				// dbConProp.cindaCompil is set, so the following lines read as one group.
				// Institute1 must not be null here.
				if(iInBlock == 1)
				{
					TableBlock = Institute1.trim();
					if(dbConProp.cindaCompil)
					{
						TableBlock = strpad(TableBlock, 7) + " " + padstr(BlockNo, 5);
					}
				}else
				{
					TableBlock = strpad("", 7);
					if(dbConProp.cindaCompil)
					{
						TableBlock = TableBlock + " " + padstr("", 5);
					}
				}
				String Operation;
				if(dbConProp.cindaCompil)
				{
					
					// Three one-character columns: the selection mark, the editing mark and the
					// previous operation letter.
					Operation = SelectOperation + lnEditing + OldOperation;
				}else
				{
					Operation = "";
				}
				return Operation + padstr(""+iNum, 4) + " " + TableBlock + " " + 
					padstr(""+SeqNo,3)+" "+strEne(EnMin,7)+" "+strEne(EnMax,7)+" "+
					strpad(strWork(),4)+" "+strpad(strTypeExpanded(),4)+" "+strpad(Reference,20)+" "+strpad(tRefDate,6)+
 					" "+strpad(Comment,38)+" "+ModifDateTxt;
			}else
			{
				String rcode = strReaCode(ZTarget,Target,Reaction,  ZProduct,Product, Quantity);
				// For example, iNum -3 gives "3)  " followed by the reaction code.
				String sReference = strpad( (-iNum)+")",4) + " " + rcode;
				// When the row carries a previous operation letter, the old quantity, the
				// institute and the block number are added.
				if(!OldOperation.equals(" "))
				{
					sReference = (-iNum)+") " + rcode;
					sReference = sReference + " " + "Q="+OldQuant.trim();
					sReference = sReference + " " + "Ins="+Institute1.trim();
					sReference = sReference + " " + "BlockNo"+"="+BlockNo;
				}
				return sReference;
			}
		}
		else
		{
			String TableBlock;
			if(iNum > 0)
			{
				String rcode = strReaCode(ZTarget,Target,Reaction,  ZProduct,Product, Quantity);
				if(iInBlock == 1)
				{
					TableBlock = Institute1.trim();
				}else
				{
					TableBlock = "";
				}
				return  ""+padstr(""+iNum, 4) + " " + strpad(TableBlock,7) + " "
						+ padstr(""+SeqNo,3)+" "+strEne(EnMin, 7)+" "+strEne(EnMax, 7)+" "
						+strpad(strWork(),4)+" "+strpad(rcode,28)+" "+strpad(Comment,40)+" "+ModifDateTxt;
			}
			else {
				// The header row shows the reference type label, then Reference and its date
				// joined by a comma.
				return ""+strpad( (-iNum)+")",3) + " " + strpad(strTypeExpanded(), 4)
								+" "+Reference+","+tRefDate;
			}
		}
	}
		
	// fixed-column CINDA line
	public String toCindaLine()
	{
		// Every field is padded or cut to a fixed width, so a one-character OldOperation gives a
		// 139-character line. ATargetTx, STarget and Institute1 must not be null because they are
		// trimmed.
		String sNew=""+OldOperation + padstr(""+ZTarget,3) +
				padstr( ATargetTx.trim(), 3) +
				padstr( STarget.trim() ,1) + strpad(Reaction,15) + 
				strpad(Quantity,4) + strpad(Institute1.trim(),7) +
				padstr(BlockNo,5) + padstr(""+SeqNo,4) + 
				strpad(""+Hierarchy,1) + strpad(WorkType, 1) + strpad(Reader,2) + strEne(EnMin, 7) + strEne(EnMax, 7) +
				strpad(Reference,23) + strpad(tRefDate,6) + strpad(Comment, 38) + strpad(ModifDateTxt, 8) +
				strpad(OldQuant,3);
		// The overflow comment is appended after the fixed columns, without padding.
		if( !Comment2.equals("") )
		{
			sNew += Comment2;
		}
		return sNew;
	}

	public int cmpX4(c4sline c)
	{
		// Orders rows by entry ID and then by subentry ID, returning -1, 0 or 1.
		if(X4EntryID < c.X4EntryID)
		{
			return -1;
		}else if (X4EntryID > c.X4EntryID)
		{
			return 1;
		}else if (X4SubentID < c.X4SubentID)
		{
			return -1;
		}else if (X4SubentID > c.X4SubentID)
		{
			return 1;
		}else
		{
			return 0;
		}
	}
	
	// compares by institute, then by block number
	public int cmpLabBlock( c4sline c)
	{
		String s = c.Institute1;
		// Both comparisons ignore case; a null Institute1 or BlockNo on either side throws.
		if(Institute1.compareToIgnoreCase(s)< 0) 	
		{
			return -1;
		}
		if(Institute1.compareToIgnoreCase(s)> 0) 	
		{
			return 1;
		}
		if( BlockNo.compareToIgnoreCase(c.BlockNo) < 0)
		{
			return -1;
		}
		if( BlockNo.compareToIgnoreCase(c.BlockNo) > 0)
		{
			return 1;
		}
		return 0;
	}


	// reaction code for the text table
	public String strReaCode(int ZTarget,String Target,String Reaction,
			int ZProduct, String Product, String Quantity)
	{
		// The parameters shadow the fields of the same names, and Product must not be null.
		// ZTarget 26, Target "X", Reaction "A,B", no product and Quantity "Q" give "26-X(A,B),Q";
		// with ZTarget 200 or more the result is "X(A,B),Q".
		String sProduct;
		if(Product.equals("")) sProduct = "";
		else
			sProduct = ZProduct +"-"+Product;
		if(ZTarget < 200)
		{	
			return (ZTarget +"-"+Target+"("+Reaction+")"+sProduct+","+Quantity).trim();
		}else
			return (Target+"("+Reaction+")"+sProduct+","+Quantity).trim();
	}


	// reaction code from this line's own fields
	public String strReaCode()
	{
		// Same result as the overload above, built from this row's own fields.
		String sProduct;
		if(Product.equals("")) sProduct = "";
		else
			sProduct = ZProduct +"-"+Product;
		if(ZTarget < 200)
		{	
			return (ZTarget +"-"+Target+"("+Reaction+")"+sProduct+","+Quantity).trim();
		}else
			return (Target+"("+Reaction+")"+sProduct+","+Quantity).trim();
	}

	/**
	 * Values starting with a sign or digit are right-aligned and anything else is left-aligned, so
	 * numbers line up. Null or blank gives iWidth spaces.
	 */
	public String strEne(String s, int iWidth)
	{
		if(s == null) return  strpad("",iWidth);
		s = s.trim();
		if(s.length() <= 0) return  strpad("",iWidth);
		char c = s.charAt(0);
		// For example, "12.5" at width 7 gives "   12.5", while "ABC" gives "ABC    ".
		if( (c == '+') || (c == '-') || Character.isDigit(c))
		{
			return padstr(s, iWidth);
		}else
			return strpad(s, iWidth);
	}
	
	public char getFirstCharUpperCase(String s)
	{
		// (char)32 is a blank, returned for null or blank input.
		if(s == null) return (char)32;
		s=s.trim();
		if(s.length() <= 0) return (char)32;
		return Character.toUpperCase( s.charAt(0) );
	}

	// short work type label
	public String strWork()
	{
		
		// An unknown letter returns WorkType untouched, possibly longer than four characters or
		// null; callers pass it through strpad.
		char c = getFirstCharUpperCase(WorkType);
		if (c == 'D')
			return "Eval"; 
		else if (c == 'C')
			return "Comp"; 
		else if (c == 'E')
			return "Expt"; 
		else if (c == 'T')
			return "Theo"; 
		else if (c == 'M')
			return "ExTh"; 
		else if (c == 'R')
			return "Revw"; 
		else
			return WorkType;
	}
	
	
	// modification date as yyyy-MM-dd
	public String getModDateDate()
	{
		// Needs ModifDateTxt to hold at least eight characters in the yyyyMMdd layout that
		// getDateTime produces; anything shorter throws.
		return ModifDateTxt.substring(0,4) + "-" +
	           ModifDateTxt.substring(4,6) + "-" +
	           ModifDateTxt.substring(6,8);
	}


	// long work type description
	public String strWorkType()
	{
		// Uses the same letters as strWork.
		char c = getFirstCharUpperCase(WorkType);
		
		if (c == 'D')
			return "Evaluation (critical examination of data) producing \"best\" or \"recommended\" values"; 
		else if (c == 'C')
			return "Compilation of experimental or theoretical data"; 
		else if (c == 'E')
			return "Experimental measurement"; 
		else if (c == 'T')
			return "Theoretical work or calculation based on theory"; 
		else if (c == 'M')
			return "Experimental measurement plus theoretical work"; 
		else if (c == 'R')
			return "Review (summary of experimental or theoretical information)"; 
		else
			return WorkType;
	}
	
	// reference type label from the first char of Reference
	public String strTypeExpanded()
	{
		// An empty or null Reference gives ' ', and then the label is one blank.
		char c = getFirstCharUpperCase(Reference);
		// Both C and S map to "Conf", and the digits 0, 3 and 4 all map to "Data". Any other case
		// returns the first character of the untrimmed Reference, or a blank.
		if (c == 'A')
			return "Abst";
		else if (c == 'J')
			return "Jour";
		else if (c == 'C')
			return "Conf";
		else if (c == 'S')
			return "Conf";
		else if (c == 'R')
			return "Rept";
		else if (c == 'P')
			return "Prog";
		else if (c == 'B')
			return "Book";
		else if (c == 'T')
			return "Diss";
		else if (c == 'W')
			return "Priv";
		else if (c == '0')
			return "Data";
		else if (c == '3')
			return "Data";
		else if (c == '4')
			return "Data";
		else
			return strpad(Reference,1);
	}
	
	/**shift-left padding*/
	public String strpad(String s, int iMaxLen)
	{
	    // Left-aligns: strpad("AB",4) gives "AB  " and strpad("ABCDE",4) gives "ABCD"; null counts
	    // as empty.
	    if(s == null) s = "";
	    int l = s.length();
	    if(l == iMaxLen) return s;
	    if(l > iMaxLen) return s.substring(0,iMaxLen);
	    String pb="";
	    l = iMaxLen - l;
	    int i;
	    for(i=0; i < l; i++) pb = pb + " ";
	    return s+pb;
	}
	/**shift-right padding*/
	public String padstr(String s, int iMaxLen)
	{
	    // Right-aligns: padstr("7",3) gives "  7". Cutting still keeps the left part, so
	    // padstr("12345",3) gives "123".
	    if(s == null) s = "";
	    int l = s.length();
	    if(l == iMaxLen) return s;
	    if(l > iMaxLen) return s.substring(0,iMaxLen);
	    String pb="";
	    l = iMaxLen - l;
	    int i;
	    for(i=0; i < l; i++) pb = pb + " ";
	    return pb+s;
	}


}
