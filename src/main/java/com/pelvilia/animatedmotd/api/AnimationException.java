/*
 * A checked exception that pairs an integer error code with a message. getMessage puts the code in
 * front of the base message, joined by a suffix that is built once at class load by XOR-ing a
 * literal with a cycle of five keys. Reading the message can also bump AnimatedMotd.reloadCount,
 * depending on ExceptionList.flowFlag.
 */
package com.pelvilia.animatedmotd.api;

import net.tortanor.animatedmotd.core.AnimatedMotd;

public class AnimationException extends Exception {
    private static final long serialVersionUID = 1L;
    private int errorCode;
    private static final String MESSAGE_INFIX;

    static {
        char[] chars = "x%".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 66;
                    break;
                case 1:
                    key = 5;
                    break;
                case 2:
                    key = 113;
                    break;
                case 3:
                    key = 126;
                    break;
                default:
                    key = 52;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        MESSAGE_INFIX = new String(chars).intern();
    }

    public AnimationException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    @Override
    public String getMessage(){
    	int flag = ExceptionList.flowFlag;
    	// For example, code 3 and message "bad" give "3", then the suffix, then "bad".
    	String text = errorCode+ MESSAGE_INFIX+super.getMessage();
    	if (flag != 0) {
    		AnimatedMotd.reloadCount++;
    	}
        return text;
    }

    @Override
    public Throwable fillInStackTrace()
    {
        return this;
    }
}
