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
		BufferedReader read = new BufferedReader(new InputStreamReader(in,"utf-8"));
		List<String> sqlList = new Vector<String>();
		StringBuffer sql = new StringBuffer();
		String line;
		boolean lineComment = false;
		boolean blockComment = false;
		boolean tmpEndTag = false;
		for(line=read.readLine();line!=null;line=read.readLine()){
			// Line breaks are not kept, so each trimmed line gets one leading space to keep words
			// on consecutive lines apart.
			line = " "+line.trim();
			// A block comment that closed at the very end of the previous line ends here.
			if(tmpEndTag){
				tmpEndTag = false;
				blockComment = false;
			}
			for(int i=0;i<line.length();i++){
				char ch = line.charAt(i);
				switch(ch){
				case '-':
					// '--' or '//' drops the rest of the line, including these two characters.
					if(((i+1)<line.length())&&(line.charAt(i+1)=='-'))
						lineComment = true;
					break;
				case '/':
					if(((i+1)<line.length())&&(line.charAt(i+1)=='/'))
						lineComment = true;
					if(((i+1)<line.length())&&(line.charAt(i+1)=='*'))
						blockComment = true;
					if(i>0&&line.charAt(i-1)=='*')
						tmpEndTag = true;
					break;
				default:
					if(tmpEndTag&&i>0&&line.charAt(i-1)=='/'){
						tmpEndTag = false;
						blockComment = false;
					}
					break;
				}
				if(lineComment){
					lineComment=false;
					break;
				}
				
				switch(ch){
				case '\t':
					sql.append(" ");
					break;
				// The ';' itself is not kept. Consecutive semicolons produce no empty statement.
				case ';':
					if(sql.length()>0)
						sqlList.add(sql.toString());
					sql = new StringBuffer();
					break;
				default:
					if(!blockComment)
						sql.append(ch);
				}
			}
		}
		// Text after the last ';' becomes a final statement.
		if(sql.length()>0)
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
		boolean lineComment = false;
		boolean blockComment = false;
		boolean tmpEndTag = false;
		sqlString = sqlString.trim();
		for(int i=0;i<sqlString.length();i++){
			char ch = sqlString.charAt(i);
			switch(ch){
			case '\t':
				sql.append(" ");
				break;
			case '\n':
			case '\r':	
				if(lineComment)
					lineComment=false;
				// a block comment closed right before the line break ends here
				if(tmpEndTag){
					tmpEndTag = false;
					blockComment = false;
				}
				sql.append(" ");
				break;
			case ';':
				if(sql.length()>0){
					String s = sql.toString();
					sqlList.add(s);
				}
				sql = new StringBuffer();
				break;
			default:
				switch(ch){
				case '-':
					if(((i+1)<sqlString.length())&&(sqlString.charAt(i+1)=='-'))
						lineComment = true;
					break;
				case '/':
					if(((i+1)<sqlString.length())&&(sqlString.charAt(i+1)=='/'))
						lineComment = true;
					if(((i+1)<sqlString.length())&&(sqlString.charAt(i+1)=='*'))
						blockComment = true;
					if(i>0&&sqlString.charAt(i-1)=='*')
						tmpEndTag = true;
					break;
				default:
					if(tmpEndTag&&i>0&&sqlString.charAt(i-1)=='/'){
						tmpEndTag = false;
						blockComment = false;
					}
					break;
				}
				if((!blockComment)&&(!lineComment))
					sql.append(ch);
			}
		}
		if(sql.length()>0)
			sqlList.add(sql.toString());
		return sqlList;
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
