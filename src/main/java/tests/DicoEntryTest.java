package tests;

import junit.framework.TestCase;

public class DicoEntryTest extends TestCase{
	
	/**
	 * Empty test: it always passes and checks nothing.
	 */
	public void test1() {
	}
	
}
