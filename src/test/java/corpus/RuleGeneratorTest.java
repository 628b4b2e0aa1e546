package corpus;

import junit.framework.TestCase;

public class RuleGeneratorTest extends TestCase {
	public void testGetFirst() {
		// la première alternative, sans ses parenthèses ; l'option est sautée
		assertEquals("le chat dort ", RuleGenerator.getFirst("le ( chat | chien ) [ très noir ] dort"));
		// des espaces doublés dans les groupes
		assertEquals("le chat dort ", RuleGenerator.getFirst("le (  chat | chien ) [ très  noir ] dort"));
	}
}
