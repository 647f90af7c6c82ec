// Stand-in for Brigadier (stubs/): the offered completions.
package com.mojang.brigadier.suggestion;

import java.util.List;

public record Suggestions(List<String> list) {
}
