/*
 * Makes Hibernate choose a string column's type by its declared length, so short columns stay
 * varchar and long ones become longtext.
 */
package util;

import java.sql.Types;

import org.hibernate.dialect.MariaDB103Dialect;

/**
 * MariaDB方言：utf8mb4的varchar最多16383个字符，更长的字符串列（如length = 65535）建为longtext
 */
public class MariaDBDialect extends MariaDB103Dialect {

	public MariaDBDialect() {
		// Hibernate uses the smallest registered capacity not below the column length: length 255
		// gives varchar(255), and 20000 gives longtext.
		registerColumnType(Types.VARCHAR, 16383, "varchar($l)");
		registerColumnType(Types.VARCHAR, 65535, "longtext");
	}
}
