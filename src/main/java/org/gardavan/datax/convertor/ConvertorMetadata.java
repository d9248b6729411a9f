/*
 * Holds, for one source name, the converter class name for each target name.
 */
package org.gardavan.datax.convertor;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.Validate;

public class ConvertorMetadata implements Serializable{
    protected String name;
    protected Map<String,String> convertorMap;
    public ConvertorMetadata(String name){
	Validate.notEmpty(name, "name is empty!");
	this.name = name;
	this.convertorMap = new HashMap<String,String>();
    }
    public String getName() {
	return name;
    }
   
    /**
     * Both arguments must be non-empty; a second put for the same target replaces the class name.
     */
    public void putConvertor(String name, String clazzName) {
        Validate.notEmpty(name, "name is empty!");
        Validate.notEmpty(clazzName, "clazzName is empty!");
        convertorMap.put(name, clazzName);
    }
    
    /**
     * Returns null for an unknown target; an empty name throws.
     */
    public String getConvertor(String name) {
        Validate.notEmpty(name, "name is empty!");
        return convertorMap.get(name);
    }

    /**
     * Returns the field itself, not a copy, so edits change lookups.
     */
    public Map<String, String> getConvertorMap() {
        return convertorMap;
    }
    
    public String removeConvertor(String name) {
        Validate.notEmpty(name, "name is empty!");
        return  convertorMap.remove(name);
    }
}
