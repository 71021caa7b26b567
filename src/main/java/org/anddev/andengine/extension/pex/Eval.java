/*
 * Evaluates an expression string with Expression.eval, looking up variables in the vars map that
 * callers fill beforehand, and returns the result as a float.
 */
package org.anddev.andengine.extension.pex;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import net.java.dev.eval.Expression;

public class Eval {

    public Map<String, BigDecimal> vars = new HashMap<String, BigDecimal>();
    
    public float Float(String expression) {

        return Expression.eval(expression, vars).floatValue();
    }
}
