/**
 * X4java (X4Cinda/Java Project)
 * CINDA reference split into its parts for the compilation form
 */

class c4sRef
{
  String Ref = "";             // dictionary code, e.g. "J,NIM"
  String Reference = "";       // full reference as given
  String strVol = "";
  String strNumber = "";
  String strIssue = "";
  String strPage = "";
  String tRefDate = "";
  String strLabelVol = "Volume";
  String strLabelNumber = "Number";
  String strLabelIssue = "Issue";
  String strLabelPage = "Page";
  boolean flagVol = false;
  boolean flagNumber = false;
  boolean flagIssue = false;
  boolean flagPage = false;

/**
 * publication is "code:rest-of-reference:date" as made by c4sline.treatReference, e.g.
 * "J,NIM:,86,83:197002", or a bare code. The rest is split as the inverse of
 * C4CompilPanel.setRefToReference: J,C,A and others ",Vol[,(Issue)][,Page]",
 * R,P,S "-Number[-Page]", 4,0 "Number[.Page]".
 */
c4sRef(String publication, String reference)
{
  Reference = reference;
  String rest = "";
  // A publication without ':' sets only Ref, and every part stays empty although the style flags
  // below are still set.
  int i = publication.indexOf(":");
  if(i < 0) {
    Ref = publication;
  } else {
    Ref = publication.substring(0, i);
    rest = publication.substring(i+1);
    // Only the first ':' after the code splits off the date; any further colons stay in tRefDate.
    int j = rest.indexOf(":");
    if(j >= 0) {
      tRefDate = rest.substring(j+1);
      rest = rest.substring(0, j);
    }
  }

  // The style is chosen by the first character of the code alone.
  if(Ref.startsWith("R") || Ref.startsWith("P") || Ref.startsWith("S"))
  {
    // Code-Number[-Page]; the '-' after the code is added by the form if missing
    if(rest.startsWith("-")) rest = rest.substring(1);
    splitNumberPage(rest, "-");
  }
  else
  if(Ref.startsWith("4") || Ref.startsWith("0"))
  {
    // CodeNumber[.Page]
    splitNumberPage(rest, ".");
  }
  else
  {
    // Code,Volume[,(Issue)][,Page]
    flagVol = true;
    flagIssue = true;
    flagPage = true;
    // E.g. "J,NIM:,86,83:197002" gives Ref "J,NIM", date "197002", rest "86,83", so Volume is "86"
    // and Page is "83".
    if(rest.startsWith(",")) rest = rest.substring(1);
    i = rest.indexOf(",");
    if(i < 0) strVol = rest;
    else {
      strVol = rest.substring(0, i);
      rest = rest.substring(i+1);
      // E.g. rest "12,(3),45" gives Issue "3" and Page "45". Without a ')', the '(' text stays in
      // strPage.
      if(rest.startsWith("(") && rest.indexOf(")") > 0) {
        i = rest.indexOf(")");
        strIssue = rest.substring(1, i);
        rest = rest.substring(i+1);
        if(rest.startsWith(",")) rest = rest.substring(1);
      }
      strPage = rest;
    }
  }
}

/**
 * Number[sep Page] of a report or an EXFOR-style reference
 */
void splitNumberPage(String rest, String sep)
{
  flagNumber = true;
  flagPage = true;
  // Only the first separator splits, e.g. "1234-5-6" with "-" gives Number "1234" and Page "5-6".
  int i = rest.indexOf(sep);
  if(i < 0) strNumber = rest;
  else {
    strNumber = rest.substring(0, i);
    strPage = rest.substring(i+1);
  }
}
}
