/*
 * Derives a sequence name from the mapped table and hands it to Hibernate's sequence generator.
 * configure builds SEQ_ plus the target_table parameter, cut to 30 characters, and stores it as
 * the sequence parameter. The parent configure has to run after that, so that it reads the new
 * name.
 */
package com.brivivan.swap.database.generator;

import java.util.Properties;

import org.hibernate.dialect.Dialect;
import org.hibernate.id.SequenceGenerator;
import org.hibernate.type.Type;
import org.hibernate.util.PropertiesHelper;

/**
 * 按目标表名使用序列的标识生成策略
 * 
 * <p>
 * <id name="id"
 *     column="ID">
 *     <generator class="com.brivivan.swap.database.generator.SEQTableGenerator">
 *         <param name="target_table">UMD_MEMBER</param>
 *     </generator>
 * </id>
 * </p>
 * 
 */
public class SEQTableGenerator extends SequenceGenerator {

	public static final String PREFIX = "SEQ";

	private String tableName;
	private String catalogName;
	private String schemaName;

	@Override
	public void configure(Type type, Properties params, Dialect dialect) {
		catalogName = PropertiesHelper.getString("catalog", params,
				"catalog");
		schemaName = PropertiesHelper.getString("schema", params, "schema");
		// With no target_table parameter the default gives SEQ_hibernate_unique_key, which is 24
		// characters and is kept whole.
		tableName = PropertiesHelper.getString("target_table", params,
				"hibernate_unique_key");
		if (tableName != null) {
			String sequence = PREFIX + "_" + tableName;
			// Example: target_table UMD_MEMBER gives SEQ_UMD_MEMBER, 14 characters and unchanged;
			// a longer result keeps only its first 30 characters.
			if (sequence.length() > 30) {
				sequence = sequence.substring(0, 30);
			}
			params.put(SEQUENCE, sequence);
		}
		super.configure(type, params, dialect);
	}
}
