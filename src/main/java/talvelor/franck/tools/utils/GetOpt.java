/*
 * Parses Unix-style command-line options. parseOptions turns a spec such as "c:d:h" into option
 * letters, where a ':' after a letter means that option takes a value. parseArgs then walks args
 * and records each option and its value until the first word without the prefix. Callers loop with
 * hasMoreArgs and getNextArg, read each value through getOptArg or getOptNumArg, and take operands
 * from getLastArg onwards. A malformed spec or argument throws from the constructor.
 */
package talvelor.franck.tools.utils;

import java.util.Vector;


public class GetOpt
{
	class optionData
	{
		boolean hasArg = false;

		char letter;

		public String toString()
		{
			return "letter=" + letter + " hasArg=" + hasArg;
		}

	}

	class argData extends optionData
	{
		String value = "";

		/**
		 * Index in args of the option word itself, not of its value.
		 */
		int optInd = -1;

		public argData(optionData opt, String value, int optInd)
		{
			super();
			letter = opt.letter;
			hasArg = opt.hasArg;
			this.value = value;
			this.optInd = optInd;
		}

		public String toString()
		{
			return super.toString() + " value=" + value + " index=" + optInd;
		}

	}

	/**
	 * Cursor into parsed for getNextArg. curArg is the entry it last returned, so getOptArg always
	 * reflects the most recent call.
	 */
	private int curOpt = 0;

	private argData curArg = null;

	/**
	 * Index of the first operand after the options, or args.length when every word was an option.
	 */
	private int lastArg = 0;

	private String optionPrefix = "-";

	private Vector data = new Vector(5);

	private Vector parsed = new Vector(5);

	public GetOpt(String options, String[] args, char prefix) throws Exception
	{
		optionPrefix = "" + prefix;
		parser(options, args);
	}

	public GetOpt(String options, String[] args) throws Exception
	{
		parser(options, args);
	}

	private void parser(String options, String[] args) throws Exception
	{
		parseOptions(options);

		parseArgs(args);
	}

	private void parseOptions(String options) throws Exception
	{
		int len = options.length();
		int idx = 0;

		while (idx < len)
		{
			optionData opt = new optionData();

			opt.letter = options.charAt(idx);

			if ((opt.letter < 'A' || opt.letter > 'Z') && (opt.letter < 'a' || opt.letter > 'z') && (opt.letter < '0' || opt.letter > '9'))
			{
				throw new Exception("invalid option letter: '" + opt.letter + "' (at position " + (idx + 1) + "). Stop parsing.");
			}

			// a trailing ':' marks an option that takes an argument
			if (idx + 1 < len && options.charAt(idx + 1) == ':')
			{
				opt.hasArg = true;
				idx++;
			}

			data.addElement(opt);

			idx++;
		}
	}

	private void parseArgs(String[] args) throws Exception
	{
		int idx = 0;

		while (idx < args.length)
		{
			argData arg;

			// Parsing stops at the first word without the prefix. Everything from there on is left
			// as operands, even later words that look like options.
			if (!args[idx].startsWith(optionPrefix))
			{
				lastArg = idx;
				return;
			}

			optionData opt = isValidOption(args[idx]);

			if (opt == null)
				throw new Exception("invalid option: " + args[idx]);

			if (opt.hasArg)
			{
				if (idx + 1 >= args.length)
				{
					throw new Exception(args[idx] + ": missing argument.");
				}

				// A value that is itself a declared option is rejected: with "c:h", the words "-c
				// -h" fail. With "-c -x", "-x" is taken as the value when x is undeclared.
				optionData test = isValidOption(args[idx + 1]);
				if (test != null)
					throw new Exception(args[idx] + ": missing argument.");

				arg = new argData(opt, args[idx + 1], idx);
				parsed.addElement(arg);
				idx++;
			}
			else
			{
				arg = new argData(opt, "", idx);
				parsed.addElement(arg);
			}
			idx++;
		}
		lastArg = idx;
	}

	private optionData isValidOption(String arg)
	{
		optionData ret;

		// Only words of exactly the prefix plus one letter match, so grouped flags like "-hc" or a
		// bare "-" are reported as invalid. A letter declared twice resolves to its first entry.
		if (arg.startsWith(optionPrefix) && arg.length() == 2)
		{
			char letter = arg.charAt(1);

			for (int idx = 0; idx < data.size(); idx++)
			{
				ret = (optionData) data.elementAt(idx);
				if (ret.letter == letter)
				{
					return ret;
				}
			}
		}
		return null;
	}

	public boolean hasMoreArgs()
	{
		return curOpt < parsed.size();
	}

	public int getLastArg()
	{
		return lastArg;
	}

	public char getNextArg() throws Exception
	{
		if (!hasMoreArgs())
		{
			throw new Exception("no more arguments");
		}

		curArg = (argData) parsed.elementAt(curOpt);

		curOpt++;
		return curArg.letter;
	}

	public String getOptArg()
	{
		if (curArg != null)
		{
			return (curArg.hasArg) ? curArg.value : null;
		}
		return null;
	}

	public int getOptNumArg()
	{
		int ret = -1;
		try
		{
			// Integer.parseInt also throws NumberFormatException on null, so both a flag option
			// and a non-numeric value yield -1.
			ret = Integer.parseInt(getOptArg());
		}
		catch (NumberFormatException e)
		{
			if (curArg != null)
				System.err.println("Warning : '-" + curArg.letter + "' option require a integer argument.");
		}
		return ret;
	}

	public static void main(String[] Args)
	{
		try
		{
			GetOpt opts = new GetOpt("c:d:hi:l:n:p:t:u", Args, '-');

			// Operands start at lastArg: with args "-c x file" it is 2, so this prints "file".
			for (int i = opts.lastArg; i < Args.length; i++)
				System.out.println(Args[i]);

			System.out.println("decoding...");

			while (opts.hasMoreArgs())
			{
				char opt = opts.getNextArg();

				switch (opt)
				{
				case '?':
				case 'h':
				case 'u':
					System.out.println(opt + " = " + opts.getOptArg());
					break;
				case 'c':
					System.out.println("-c = " + opts.getOptArg());
					break;
				case 'd':
					System.out.println("-d = " + opts.getOptArg());
					break;
				case 'i':
					System.out.println("-i = " + opts.getOptArg());
					break;
				case 'l':
					System.out.println("-l = " + opts.getOptArg());
					break;
				case 'n':
					System.out.println("-n = " + opts.getOptArg());
					break;
				case 'p':
					System.out.println("-p = " + opts.getOptArg());
					break;
				case 't':
					System.out.println("-t = " + opts.getOptArg());
					break;
				}
			}
		}
		catch (Exception e)
		{
			System.err.println(e);
		}
	}
}
