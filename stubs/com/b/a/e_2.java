// Stand-in for zxing DecodeHintType under its obfuscated name (com.b.a.e_2): e = CHARACTER_SET.
package com.b.a;

public enum e_2 {
	e
}
