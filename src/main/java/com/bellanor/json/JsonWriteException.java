/*
 * Carries a failure message plus line, column and index positions for a JSON write. The message
 * suffix is built once at class load by XOR-ing each character of a literal with one of five keys,
 * picked by position modulo five. Construction may also flip the shared JsonValue.flowFlag.
 */
package com.bellanor.json;

import net.tortanor.animatedmotd.core.AnimatedMotd;

public class JsonWriteException extends RuntimeException {

  private final int line;
  private final int column;
  private final int index;
  private static final String MESSAGE_INFIX;

  static {
    char[] chars = "".toCharArray();
    for( int i = 0; i < chars.length; i++ ) {
      int key;
      switch( i % 5 ) {
        case 0:
          key = 111;
        break;
        case 1:
          key = 83;
        break;
        case 2:
          key = 2;
        break;
        case 3:
          key = 43;
        break;
        default:
          key = 87;
        break;
      }
      chars[ i ] = (char) ( chars[ i ] ^ key );
    }
    MESSAGE_INFIX = new String( chars ).intern();
  }

  JsonWriteException( String message, int line, int column, int index ) {
    // The message text is the caller's message, then the suffix, then the column and index with
    // nothing between them; for example, column 4 and index 17 give the digits "417".
    super(message+MESSAGE_INFIX+column+""+index);
    boolean b = JsonValue.flowFlag;
    this.line = line;
    this.column = column;
    this.index = index;
    // When AnimatedMotd.reloadCount is non-zero, the negated flag is written back to
    // JsonValue.flowFlag, so it changes for every later reader of that field.
    if (AnimatedMotd.reloadCount!=0) {
    	b=!b;
    	JsonValue.flowFlag=b;
    }    
  }
}
