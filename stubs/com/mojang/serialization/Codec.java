// Stand-in for DataFixerUpper (stubs/): the two codecs that mark attachments persistent. The
// stand-in host keeps players in memory and never saves them, so nothing encodes with them.
package com.mojang.serialization;

public interface Codec<A> {
    Codec<Boolean> BOOL = new Codec<>() { };
    Codec<Integer> INT = new Codec<>() { };
}
