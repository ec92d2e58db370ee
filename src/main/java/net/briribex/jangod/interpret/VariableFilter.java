/*
 * Evaluates one template expression. A quoted literal is returned without its quotes; anything
 * else is parsed into a variable and a chain of filters. The variable is looked up through the
 * interpreter, and each registered filter is applied in turn to the previous result.
 */
package net.briribex.jangod.interpret;

import java.util.List;

import net.briribex.jangod.lib.Filter;
import net.briribex.jangod.lib.FilterLibrary;
import net.briribex.jangod.parse.FilterParser;
import net.briribex.jangod.parse.ParseException;
import net.briribex.jangod.util.logging;

public class VariableFilter {
	public static Object compute(String filterStr,
			JangodInterpreter interpreter)
			throws InterpretException {
		Object result;
		// length > 1 keeps a lone quote character from matching both ends; e.g. 'abc' gives abc,
		// while a string opening with ' and closing with " goes to the parser.
		if (filterStr.length() > 1 && ((filterStr.startsWith("'") && filterStr.endsWith("'"))
				|| (filterStr.startsWith("\"") && filterStr.endsWith("\"")))) {
			result = filterStr.substring(1, filterStr.length() - 1);
		} else {//not an simple constant string
			FilterParser parser = new FilterParser(filterStr);
			try {
				parser.parse();
			} catch (ParseException e) {
				// Parse failures are rethrown as InterpretException carrying only the message.
				throw new InterpretException(e.getMessage());
			}
			//retrace base object of filter
			result = interpreter.retraceVariable(parser.getVariable());
			List<String> filterNames = parser.getFilters();
			if (!filterNames.isEmpty()) { //has filters
				// argss is indexed in step with filterNames. An unregistered filter is skipped and
				// leaves result unchanged, and null args selects the overload without arguments.
				List<String[]> argss = parser.getArgss();
				//compute filter on the variable			
				for (int i = 0; i < filterNames.size(); i++) {
					Filter filter = FilterLibrary.getFilter(filterNames.get(i));
					if (filter == null) {
						logging.JangodLogger.warning("skipping an unregistered filter >>> " 
								+ filterNames.get(i));
						continue;
					}
					String[] args = argss.get(i);
					if (args == null) {
						result = filter.filter(result, interpreter);
					} else {
						result = filter.filter(result, interpreter, args);
					}
				} //end for
			} //end if
		}//end if
		return result;
	} //end compute
}
