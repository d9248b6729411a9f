/*
 * Checks a value by calling a function named isValidate defined in a script run by a javax.script
 * engine chosen by name, building that engine lazily.
 */
package org.gardavan.datax.constraint;

import javax.script.Invocable;
import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;

import org.gardavan.base.exceptions.DydkRuntimeException;

public class ScriptConstraint extends AbstractConstraint {
    protected String scriptType;
    protected String script;

    protected transient Invocable invocable;

    public ScriptConstraint(){
	constraintType = ConstraintType.SCRIPT;
    }

    @Override
    public synchronized boolean isValidate(Object obj) {
	if (obj == null) {
	    return false;
	}
	if (invocable == null) {
	   buildInvoker();
	}
	try {
	    // The result is cast to Boolean inside the try, so a non-Boolean or null result, like any
	    // script error, surfaces as DydkRuntimeException.
	    return (Boolean) invocable.invokeFunction("isValidate", obj);
	} catch (Exception e) {
	    throw new DydkRuntimeException(e);
	}
    }

    protected void buildInvoker(){
	ScriptEngineManager manager = new ScriptEngineManager();
	// An unknown engine name yields null and eval then throws NullPointerException; the engine
	// must also implement Invocable for the cast below.
	ScriptEngine scriptEngine = manager.getEngineByName(scriptType);
	try {
	    scriptEngine.eval(script);
	} catch (ScriptException e) {
	    throw new DydkRuntimeException(e);
	}
	invocable = (Invocable) scriptEngine;
    }
    
    public String getScriptType() {
	return scriptType;
    }

    public void setScriptType(String scriptType) {
	this.scriptType = scriptType;
	this.invocable = null;
    }

    public String getScript() {
	return script;
    }

    /**
     * Setting the script or its type drops the built engine, so the next isValidate runs the new
     * script.
     */
    public void setScript(String script) {
	this.script = script;
	this.invocable = null;
    }
}
