package org.gardavan.datax.sd;

/**
 * One table as DBUtils.getTableList lists it: name, type (e.g. TABLE or VIEW), database (catalog)
 * and owner (schema).
 */
public class TableEntry {
	private String name;

	private String type;

	/**
	 * The JDBC catalog. Drivers without catalogs report null here.
	 */
	private String database;

	/**
	 * The JDBC schema. Drivers without schemas report null here.
	 */
	private String owner;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDatabase() {
		return database;
	}

	public void setDatabase(String database) {
		this.database = database;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}
}
