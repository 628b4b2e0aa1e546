/*
 * Checks on one sentence how TextCleaner.clean maps marks in braces and brackets to tokens.
 */
package corpus;

import junit.framework.TestCase;

public class TextCleanerTest extends TestCase {
	public void testClean() {
		// annotation, bruits, ponctuation et élision
		assertEquals("ANNOTUNK l' eau HH est BB froide", TextCleaner.clean("{Bruit} L'eau [i] est, [rire] froide !"));
	}
}
