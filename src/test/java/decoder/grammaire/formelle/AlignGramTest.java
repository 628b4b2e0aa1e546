/*
 * Unit tests for AlignGram. The first test walks each grammar string with nextUnits, passing back
 * the index of the chosen unit, and expects a null entry where the grammar may end. The second
 * test registers the model names a network needs, then checks the node names and successor counts
 * that getTriphoneNetwork produces.
 */
package decoder.grammaire.formelle;

import acousticModels.HMMSet;

import decoder.Network;

import frontEnd.RandomFrontEnd;

import junit.framework.TestCase;

import trainer.Initializer;

public class AlignGramTest extends TestCase
{
    public AlignGramTest( String name)
    {
	super(name);
    }


    public void testAlignGram1() 
    {
	AlignGram gram = new AlignGram("( le lin | la ) ( petit | petite ) [ maison ]");
	String[] res;
	// An argument of -1 asks for the units that can start the grammar.
	res = gram.nextUnits(-1);
	assertEquals(res.length, 2);
	assertEquals("le", res[0]);
	assertEquals("la", res[1]);
	// Choosing "le" at index 0 leads to "lin", because the first alternative is the sequence "le
	// lin".
	res = gram.nextUnits(0);
	assertEquals(res.length, 1);
	assertEquals("lin", res[0]);
	res = gram.nextUnits(0);
	assertEquals(res.length, 2);
	assertEquals("petit", res[0]);
	assertEquals("petite", res[1]);
	// Choosing "petite" at index 1 reaches the optional bracket, so the test expects null for
	// stopping and "maison" for going on.
	res = gram.nextUnits(1);
	assertEquals(res.length, 2);
	assertEquals("maison", res[1]);
	assertEquals(null, res[0]);
	gram = new AlignGram("c ( a | b )");
	res = gram.nextUnits(-1);
	assertEquals(res.length, 1);
	assertEquals("c", res[0]);
	res = gram.nextUnits(0);
	assertEquals(res.length, 2);
	assertEquals("a", res[0]);
	assertEquals("b", res[1]);
	// After the final group, only a null entry remains, which marks the end.
	res = gram.nextUnits(0);
	assertEquals(res.length, 1);
	assertEquals(null, res[0]);
	// Parentheses around a plain sequence are expected to give the same walk as "a b c".
	gram = new AlignGram("( a b c )");
	res = gram.nextUnits(-1);
	assertEquals(res.length, 1);
	assertEquals("a", res[0]);
	res = gram.nextUnits(0);
	assertEquals(res.length, 1);
	assertEquals("b", res[0]);
	res = gram.nextUnits(0);
	assertEquals(res.length, 1);
	assertEquals("c", res[0]);
	res = gram.nextUnits(0);
	assertEquals(res.length, 1);
	assertEquals(null, res[0]);
	gram = new AlignGram("a b c");
	res = gram.nextUnits(-1);
	assertEquals(res.length, 1);
	assertEquals("a", res[0]);
	res = gram.nextUnits(0);
	assertEquals(res.length, 1);
	assertEquals("b", res[0]);
	res = gram.nextUnits(0);
	assertEquals(res.length, 1);
	assertEquals("c", res[0]);
	res = gram.nextUnits(0);
	assertEquals(res.length, 1);
	assertEquals(null, res[0]);
    }

    public void testAlignGram2() 
    {
	Initializer init = new Initializer(3);
	RandomFrontEnd fe = new RandomFrontEnd();
	HMMSet model = init.createHMMs(fe);
	// Each name is added as a model so the network can find it; the list covers the context names
	// the grammars below need.
	Initializer.duplicateProto(model, "a");
	Initializer.duplicateProto(model, "b");
	Initializer.duplicateProto(model, "sil");
	Initializer.duplicateProto(model, "c");
	Initializer.duplicateProto(model, "a-b+c");
	Initializer.duplicateProto(model, "a-b+b");
	Initializer.duplicateProto(model, "a-c+b");
	Initializer.duplicateProto(model, "a-c+c");
	Initializer.duplicateProto(model, "b-c+b");
	Initializer.duplicateProto(model, "b-c+c");
	Initializer.duplicateProto(model, "b-b+b");
	Initializer.duplicateProto(model, "c-b+b");
	Initializer.duplicateProto(model, "c-c+b");
	Initializer.duplicateProto(model, "b-b");
	Initializer.duplicateProto(model, "a-b");
	Initializer.duplicateProto(model, "a-c");
	Initializer.duplicateProto(model, "b-c");
	AlignGram gram = new AlignGram("a b c");
	Network net = gram.getTriphoneNetwork(model);
	assertEquals(net.nbNextNodes(0), 1);
	assertEquals(net.nbNextNodes(1), 1);
	assertEquals(net.nbNextNodes(2), 1);
	assertEquals(net.nbNextNodes(3), 0);
	// A middle unit takes both neighbours, so "b" between "a" and "c" becomes "a-b+c"; the last
	// unit keeps only its left neighbour, "b-c".
	assertEquals(net.getNodeName(0), "a");
	assertEquals(net.getNodeName(1), "a-b+c");
	assertEquals(net.getNodeName(2), "b-c");
	gram = new AlignGram("( a b c )");
	net = gram.getTriphoneNetwork(model);
	assertEquals(net.nbNextNodes(0), 1);
	assertEquals(net.nbNextNodes(1), 1);
	assertEquals(net.nbNextNodes(2), 1);
	assertEquals(net.nbNextNodes(3), 0);
	assertEquals(net.getNodeName(0), "a");
	assertEquals(net.getNodeName(1), "a-b+c");
	assertEquals(net.getNodeName(2), "b-c");
	gram = new AlignGram("a b c ( b | c ) b b");
	net = gram.getTriphoneNetwork(model);
	// The "c" before the branch is split by its right context, giving one chain per branch:
	// indices 2 to 5 for "b" and 6 to 9 for "c".
	assertEquals(net.getNodeName(0), "a");
	assertEquals(net.getNodeName(1), "a-b+c");
	assertEquals(net.getNodeName(2), "b-c+b");
	assertEquals(net.getNodeName(3), "c-b+b");
	assertEquals(net.getNodeName(4), "b-b+b");
	assertEquals(net.getNodeName(5), "b-b");
	assertEquals(net.getNodeName(6), "b-c+c");
	assertEquals(net.getNodeName(7), "c-c+b");
	assertEquals(net.getNodeName(8), "c-b+b");
	assertEquals(net.getNodeName(9), "b-b");
	// "sil" is expected at index 10, after the nodes of both branches.
	assertEquals(net.getNodeName(10), "sil");
    }

}
