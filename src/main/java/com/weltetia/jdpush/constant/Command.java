/*
 * Classifies short command codes as client-side or server-side by checking them against two fixed
 * lists built once in the static initializer. isClientCommand and isServerCommand just test list
 * membership. A code found in neither list makes both methods return false.
 */
package com.weltetia.jdpush.constant;

import java.util.ArrayList;

/**
 *         命令（操作指令类）
 */
public class Command {

	/**
	 * Holds the codes isClientCommand accepts. The lists are filled once in the static block and
	 * never changed afterwards.
	 */
	private static ArrayList clientCommands = new ArrayList();
	private static ArrayList serverCommands;

	static {
		clientCommands.add(Short.valueOf((short) 0));
		clientCommands.add(Short.valueOf((short) 2000));
		clientCommands.add(Short.valueOf((short) 2002));
		clientCommands.add(Short.valueOf((short) 2006));
		clientCommands.add(Short.valueOf((short) 2008));
		clientCommands.add(Short.valueOf((short) 2010));
		clientCommands.add(Short.valueOf((short) 2012));
		clientCommands.add(Short.valueOf((short) 2014));
		clientCommands.add(Short.valueOf((short) 2016));
		clientCommands.add(Short.valueOf((short) 2019));

		serverCommands = new ArrayList();
		serverCommands.add(Short.valueOf((short) 1));
		serverCommands.add(Short.valueOf((short) 2001));
		serverCommands.add(Short.valueOf((short) 2003));
		serverCommands.add(Short.valueOf((short) 2007));
		serverCommands.add(Short.valueOf((short) 2009));
		serverCommands.add(Short.valueOf((short) 2011));
		serverCommands.add(Short.valueOf((short) 2013));
		serverCommands.add(Short.valueOf((short) 2015));
		serverCommands.add(Short.valueOf((short) 2017));
		serverCommands.add(Short.valueOf((short) 2018));
	}

	/**
	 * The short argument is autoboxed to Short, and Short.equals matches the stored elements by
	 * value. An Integer argument would never match.
	 */
	public static boolean isClientCommand(short command) {
		return clientCommands.contains(command);
	}

	public static boolean isServerCommand(short command) {
		return serverCommands.contains(command);
	}

	/**
	 * For 2001 this prints false and then true, because 2001 is only in the server list.
	 */
	public static void main(String[] args) {
		System.out.println("command = " + isClientCommand((short) 2001));
		System.out.println("command = " + isServerCommand((short) 2001));
	}
}
