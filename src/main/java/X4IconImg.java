// Graphics: window icon (missing art: a blank placeholder image)

class X4IconImg {
 /**
  * A complete GIF file, byte for byte, as in X4NrdblogoImg; the original icon is missing, so this
  * is a blank image of the same kind.
  */
 static final byte[] img = { 
71,73,70,56,57,97,1,0
,1,0,-128,0,0,-1,-1,-1
,0,0,0,44,0,0,0,0
,1,0,1,0,0,2,2,68
,1,0,59
 };
}
