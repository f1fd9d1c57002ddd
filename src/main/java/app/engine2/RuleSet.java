/*
 * Rule definitions named by FieldKey annotations: "allExtractRule" for the rule list, and
 * "RuleName" and "allRule" for each Rule, whose toString returns its name.
 */
package app.engine2;

import java.util.ArrayList;
import json.FieldKey;

public final class RuleSet {

	@FieldKey("allExtractRule")
	public ArrayList rules;

	public static final class Rule {

		@FieldKey("RuleName")
		public String name;

		@FieldKey("allRule")
		public ArrayList items;

		@Override
		public final String toString() {
			return name;
		}

	}

}
