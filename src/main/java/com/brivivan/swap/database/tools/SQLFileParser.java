package com.brivivan.swap.database.tools;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Vector;

/**
 * 解析sql语句，按照';'为标识符，分割每条语句。
 * 没有对语句是否合法进行检查。
 *
 */
public class SQLFileParser {
	public static List<String> parserSQLFile(String file)throws IOException{
		return parserSQLFile(new FileInputStream(file));
	}
	public static List<String> parserSQLFile(File file) throws IOException{
		return parserSQLFile(new FileInputStream(file));
	}
	public static List<String> parserSQLFile(InputStream in)throws IOException{
		// Input is always decoded as UTF-8, whatever the platform charset.
		BufferedReader reader = new BufferedReader(new InputStreamReader(in,"utf-8"));
		List<String> sqlList = new Vector<String>();
		StringBuffer sql = new StringBuffer();
		char[] state = new char[2];
		String line;
		try{
			for(line=reader.readLine();line!=null;line=reader.readLine()){
				// Line breaks are not kept, so each trimmed line gets one leading space to keep words
				// on consecutive lines apart.
				parse(" "+line.trim(), sql, sqlList, state);
			}
		}finally{
			// closes the stream too, also when reading fails
			reader.close();
		}
		// Text after the last ';' becomes a final statement, unless it is only blanks.
		if(sql.toString().trim().length()>0)
			sqlList.add(sql.toString());
		return sqlList;
	}
	/**
	 * Same comment and split rules as the file version, applied to one string. Line breaks become
	 * spaces and end a '--' or '//' comment.
	 */
	public static List<String> parserSQLString(String sqlString){
		List<String> sqlList = new Vector<String>();
		StringBuffer sql = new StringBuffer();
		parse(sqlString.trim(), sql, sqlList, new char[2]);
		if(sql.toString().trim().length()>0)
			sqlList.add(sql.toString());
		return sqlList;
	}
	
	/**
	 * Appends the text to the statement under way and moves every statement ended by a ';' to the
	 * list. The ';' itself is not kept, and consecutive semicolons produce no empty or blank statement.
	 * '--' and '//' drop the rest of the line, a block comment is dropped from its '/*' to its end,
	 * and inside a '...' or "..." literal none of this applies. Tabs and line breaks outside
	 * literals become spaces.
	 * state[0] is '*' while a block comment is open, state[1] the quote of an open literal; both
	 * carry over to the next call.
	 */
	private static void parse(String text, StringBuffer sql, List<String> sqlList, char[] state){
		for(int i=0;i<text.length();i++){
			char ch = text.charAt(i);
			char next = (i+1)<text.length() ? text.charAt(i+1) : 0;
			if(state[1]!=0){
				// inside a literal; a doubled quote closes and reopens it
				sql.append(ch);
				if(ch==state[1])
					state[1] = 0;
			}
			else if(state[0]!=0){
				if(ch=='*'&&next=='/'){
					state[0] = 0;
					i++;
				}
			}
			else if((ch=='-'&&next=='-')||(ch=='/'&&next=='/')){
				while((i+1)<text.length()&&text.charAt(i+1)!='\n'&&text.charAt(i+1)!='\r')
					i++;
			}
			else if(ch=='/'&&next=='*'){
				state[0] = '*';
				i++;
			}
			else if(ch=='\''||ch=='"'){
				state[1] = ch;
				sql.append(ch);
			}
			else if(ch==';'){
				if(sql.toString().trim().length()>0)
					sqlList.add(sql.toString());
				sql.setLength(0);
			}
			else if(ch=='\t'||ch=='\n'||ch=='\r'){
				sql.append(" ");
			}
			else{
				sql.append(ch);
			}
		}
	}
	
	/**
	 * @param args
	 */
	public static void main(String[] args) {
		try {
			List<String> sqls = parserSQLFile("test.sql");
			for(String sql:sqls){
				System.out.println(sql);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
