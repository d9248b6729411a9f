/*
 * Reads database connection settings and field mapping metadata out of configx parameter trees.
 * readConnectionSettings pulls named parameters from a group, requiring some and treating others
 * as optional, and attaches key/value rows from a props table as Properties. readFieldMappings
 * turns each table row into a FieldMappingMetadata by matching parameter names. The string
 * constants are the parameter names these methods look up.
 */
package org.gardavan.datax.util.configx;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.gardavan.base.biztypes.BaseTypeFactory;
import org.gardavan.base.types.DataTypeName;
import org.gardavan.configx.parameter.GroupParameter;
import org.gardavan.configx.parameter.Parameter;
import org.gardavan.configx.parameter.RowParameter;
import org.gardavan.configx.parameter.TableParameter;
import org.gardavan.datax.mapper.FieldMappingMetadata;
import org.gardavan.datax.util.jdbc.DBConnectionSettings;

public abstract class DataxConfigUtils {
	/**
	 * Parameter names looked up in a connection group. dbType, connType, address and dbName are
	 * required, and the others are optional.
	 */
	public static final String DBCS_TYPE = "dbType";
	public static final String DBCS_CONN_TYPE = "connType";
	public static final String DBCS_CONN_URL = "url";
	public static final String DBCS_ADDRESS = "address";
	public static final String DBCS_PORT = "port";
	public static final String DBCS_DBNAME = "dbName";
	public static final String DBCS_USERNAME = "userName";
	public static final String DBCS_PASSWORD = "password";
	public static final String DBCS_ROLE = "role";
	public static final String DBCS_ENCRYPT = "encrypt";
	public static final String DBCS_PROPERTIES = "props";
	/**
	 * Column names read from each row of the props table.
	 */
	public static final String DBCS_PROP_KEY = "key";
	public static final String DBCS_PROP_VALUE = "value";
	/**
	 * Parameter names recognised in a field mapping row. Parameters with any other name are
	 * ignored.
	 */
	public static final String FMM_NAME = "fieldName";
	public static final String FMM_DATA_TYPE = "dataType";
	public static final String FMM_EXPRESSION = "expression";
	public static final String FMM_DATA_FORMAT = "dataFormat";
	public static final String FMM_DEFAULT_VALUE = "defaultValue";

	public static DBConnectionSettings readConnectionSettings(
			GroupParameter groupParameter) {
		DBConnectionSettings dbConnectionSettings = new DBConnectionSettings();
		// Required entries go through checkAndGetParameter. Optional ones use getParameter with a
		// null test, and a missing optional entry skips its setter, so that field keeps its
		// initial value.
		Parameter parameter = groupParameter.checkAndGetParameter(DBCS_TYPE);
		dbConnectionSettings.setDbType((String) parameter.getValue());
		parameter = groupParameter.checkAndGetParameter(DBCS_CONN_TYPE);
		dbConnectionSettings.setConnType((String) parameter.getValue());
		parameter = groupParameter.getParameter(DBCS_CONN_URL);
		if (parameter != null) {
			dbConnectionSettings.setUrl((String) parameter.getValue());
		}
		parameter = groupParameter.checkAndGetParameter(DBCS_ADDRESS);
		dbConnectionSettings.setAddress((String) parameter.getValue());
		parameter = groupParameter.getParameter(DBCS_PORT);
		if (parameter != null) {
			// Port and encrypt are converted through BaseTypeFactory, while every other entry is
			// cast directly to String.
			dbConnectionSettings.setPort(BaseTypeFactory.intValue(parameter
					.getValue()));
		}
		parameter = groupParameter.checkAndGetParameter(DBCS_DBNAME);
		dbConnectionSettings.setDbName((String) parameter.getValue());
		parameter = groupParameter.getParameter(DBCS_USERNAME);
		if (parameter != null) {
			dbConnectionSettings.setUserName((String) parameter.getValue());
		}
		parameter = groupParameter.getParameter(DBCS_PASSWORD);
		if (parameter != null) {
			dbConnectionSettings.setPassword((String) parameter.getValue());
		}
		parameter = groupParameter.getParameter(DBCS_ROLE);
		if (parameter != null) {
			dbConnectionSettings.setRole((String) parameter.getValue());
		}
		parameter = groupParameter.getParameter(DBCS_ENCRYPT);
		if (parameter != null) {
			dbConnectionSettings.setEncrypt(BaseTypeFactory
					.booleanValue(parameter.getValue()));
		}
		Properties properties = parseProperties(groupParameter);
		// parseProperties never returns null, so props is always set, to an empty Properties when
		// the group has no props table.
		if (properties != null) {
			dbConnectionSettings.setProps(properties);
		}
		return dbConnectionSettings;
	}

	protected static Properties parseProperties(
			GroupParameter groupParameter) {
		Properties properties = new Properties();
		// If a props entry is present it must be a TableParameter, otherwise this cast throws
		// ClassCastException.
		TableParameter tableParameter = (TableParameter) groupParameter.getParameter(DBCS_PROPERTIES);
		if(tableParameter != null){
			properties = getProperties(tableParameter);
		}
		return properties;
	}
	
	private static Properties getProperties(TableParameter tableParameter){
		Properties properties = new Properties();
		List<RowParameter> parameters = tableParameter.getParameters();
		for(RowParameter rowParameter : parameters){
			Parameter key = rowParameter.getParameter(DBCS_PROP_KEY);
			Parameter value = rowParameter.getParameter(DBCS_PROP_VALUE);
			// Rows with no key, or with a null key value, are dropped. A missing or null value
			// becomes an empty string, and a repeated key keeps the value from the last row.
			if(key == null || key.getValue() == null){
				continue;
			}else{
				String v;
				if(value == null || value.getValue() == null){
					v = "";
				}else{
					v = (String)value.getValue();
				}
				properties.setProperty((String) key.getValue(), v);
			}
		}
		return properties;
	}
	public static List<FieldMappingMetadata> readFieldMappings(
			TableParameter tableParameter) {
		// Builds one metadata object per row, in row order, so an empty table gives an empty list.
		List<RowParameter> rowParameters = tableParameter.getParameters();
		List<FieldMappingMetadata> mappingMetadatas = new ArrayList<FieldMappingMetadata>(
				rowParameters.size());
		for (RowParameter rowParameter : rowParameters) {
			mappingMetadatas.add(createFieldMappingMetadata(rowParameter));
		}
		return mappingMetadatas;
	}

	protected static FieldMappingMetadata createFieldMappingMetadata(
			RowParameter rowParameter) {
		FieldMappingMetadata mappingMetadata = new FieldMappingMetadata();
		// Each parameter in the row is matched by name. A name that appears twice overwrites the
		// earlier value, and fields with no matching parameter keep their initial values.
		for (Parameter parameter : rowParameter.getParameters()) {
			if (parameter.getName().equals(FMM_NAME)) {
				mappingMetadata.setName((String) parameter.getValue());
			} else if (parameter.getName().equals(FMM_DATA_TYPE)) {
				// The dataType text must match a DataTypeName constant name exactly. Enum.valueOf
				// throws IllegalArgumentException for an unknown name and NullPointerException for
				// a null one.
				mappingMetadata.setDataType(DataTypeName.valueOf((String) parameter.getValue()));
			} else if (parameter.getName().equals(FMM_EXPRESSION)) {
				mappingMetadata.setExpression((String) parameter.getValue());
			} else if (parameter.getName().equals(FMM_DATA_FORMAT)) {
				mappingMetadata
						.setDataFormat((String) parameter.getValue());
			} else if (parameter.getName().equals(FMM_DEFAULT_VALUE)) {
				// The default value is cast to String, as the other fields are.
				mappingMetadata.setDefaultValue((String) parameter.getValue());
			}
		}
		return mappingMetadata;
	}
}
