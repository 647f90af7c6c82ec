// Stand-in for Brigadier (stubs/): a message text.
package com.mojang.brigadier;

public interface Message {
    String getString();
}
