/**
 * Holds one row of a retrieval listing and renders it as fixed-width text through toString. The
 * constructor trims five of its string arguments, so those must be non-null, and stores the rest
 * as given. chkSortByReaction picks one of two layouts. A positive iNum marks a data row, while
 * zero or a negative value marks a heading row numbered by -iNum. strpad and padstr supply the
 * column padding.
 */
class x4sline  { int iNum,iInOrder,subentID;
                 String accNum,CindaQuantity,
                 dispAccnum,reference1,reaCode,author1,enRange;
		 boolean chkSortByReaction=true;
		 int yearRef1;
                 int nDataLines;
		 char selected;		                 				         
                 String pointer,reacodeID;
                 x4sline(int iNum,int iInOrder,String accNum,String dispAccnum,int subentID, String CindaQuantity,
		         String reference1,String reaCode,String author1,
                         int yearRef1, int nDataLines,String enRange,String pointer, String reacodeID,
			 boolean chkSortByReaction) {                      
			 this.iNum=iNum;
			 this.iInOrder=iInOrder;
			 this.accNum  =accNum.trim();
			 this.CindaQuantity=CindaQuantity.trim();
                         this.dispAccnum=dispAccnum;
			 this.reference1  =reference1.trim();
			 this.reaCode     =reaCode.trim();
			 this.author1     =author1.trim();
			 this.yearRef1=yearRef1;
                         this.nDataLines=nDataLines;
                         this.subentID=subentID;
                         this.enRange=enRange;
			 this.pointer=pointer;
			 this.reacodeID=reacodeID;
			 this.chkSortByReaction=chkSortByReaction;
			 // Every new row starts with selected set to '-', and nothing in this class changes
			 // it.
			 selected='-';	 
                        }    		
       public String toString() {     
                       String rez;   
		       // Here a data row pads iNum to the right in 4 columns; a heading row prints -iNum
		       // and ')' padded to 4, then reaCode, so iNum -3 gives "3)  ".
		       if(chkSortByReaction) {
			 if(iNum>0) rez=""+padstr(""+iNum,4)+" "+dispAccnum+" "+yearRef1+" "+
			                  strpad(author1,20)+" "+strpad(enRange,15)+" "+strpad(""+nDataLines,3)+" "+
					  reference1;
			        else {rez=strpad(-iNum+")",4)+" "+reaCode;}  
		       } else {
			 // In the other layout a data row right-aligns the number in 7 columns and tags the
			 // point count with "Pt:". A heading row shows the first five characters of accNum, so
			 // accNum needs at least five.
			 if(iNum>0) rez=""+padstr(""+iNum,7)+" "+dispAccnum+" "+strpad(enRange,15)+" "+"Pt:"+strpad(""+nDataLines,3)+" "+
			                  reaCode;
                                else {rez=""+strpad(-iNum+")",3)+" "+accNum.substring(0,5)+" "+yearRef1+" "+
				                  strpad(author1,10)+" "+reference1;}
			     
			} // if(chkSortByReaction)				       					    
                       return rez; 
		       }     	              
  /**
   * Pads on the right with spaces up to nLength, so strpad("ab",4) is "ab  "; input of that length
   * or longer comes back uncut.
   */
  public String strpad(String strInput, int nLength ) {
         String strRet = strInput;
         int i, nLenStr;
         nLenStr =strInput.length();
	 if(nLenStr == nLength ) return strRet ;
         if( nLenStr >  nLength ) return strRet ;
         for( i=0; i< nLength - nLenStr  ;  i++) strRet+=" ";
         return strRet;
	 }
    /**
     * Pads on the left, which right-aligns numbers: padstr("12",4) is "  12".
     */
    public  String padstr(String strInput, int nLength ) {
         String strRet = "";
         int i, nLenStr;
         nLenStr =strInput.length();
	 if(nLenStr == nLength ) return strInput ;
         if( nLenStr >  nLength ) return strInput ;
         for( i=0; i< nLength - nLenStr  ;  i++) strRet+=" ";
         return strRet+strInput;
	 }     	 
  }
