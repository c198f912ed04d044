/* Stand-in for the ImageMessage library's ImageChar (stubs/lib, packed into the plugin jar): only what SystemManager calls. */
package com.bobacadodl.imgmessage;

public enum ImageChar {
    MEDIUM_SHADE('\u2592');

    private final char c;

    ImageChar(char c) {
        this.c = c;
    }

    public char getChar() {
        return c;
    }
}
