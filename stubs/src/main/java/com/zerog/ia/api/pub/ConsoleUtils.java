// Stand-in for the installer framework's custom code API (the host is not available here).
package com.zerog.ia.api.pub;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * The console of a console-mode install: standard input and output. Choice lists print numbered
 * entries; the single-choice default is the 0-based index of the preselected entry (out of range:
 * none), the multiple-choice defaults are 1-based entry numbers (0: none); the choices returned are
 * 0-based indexes. Typing "back" asks for the previous step.
 */
public class ConsoleUtils
{
	private final BufferedReader in = new BufferedReader(new InputStreamReader(System.in));

	public void wprintln(String text)
	{
		System.out.println(text);
	}

	public void enterToContinue()
	{
		System.out.print("PRESS <ENTER> TO CONTINUE: ");
		readLine();
	}

	public String promptAndGetValue(String prompt)
	{
		System.out.print(prompt + ": ");
		String line = readLine();
		return line == null ? "" : line;
	}

	public int createChoiceListAndGetValue(String prompt, String[] choices) throws PreviousRequestException
	{
		return createChoiceListAndGetValue(prompt, choices, -1);
	}

	public int createChoiceListAndGetValue(String prompt, Vector choices) throws PreviousRequestException
	{
		return createChoiceListAndGetValue(prompt, choices, -1);
	}

	public int createChoiceListAndGetValue(String prompt, Vector choices, int defaultChoice) throws PreviousRequestException
	{
		return createChoiceListAndGetValue(prompt, toStrings(choices), defaultChoice);
	}

	public int createChoiceListAndGetValue(String prompt, String[] choices, int defaultChoice) throws PreviousRequestException
	{
		int[] chosen = choose(prompt, choices, new int[] { defaultChoice + 1 }, false);
		return chosen.length == 0 ? -1 : chosen[0];
	}

	public int[] createChoiceListAndGetMultipleValues(String prompt, String[] choices) throws PreviousRequestException
	{
		return choose(prompt, choices, new int[0], true);
	}

	public int[] createChoiceListAndGetMultipleValues(String prompt, Vector choices) throws PreviousRequestException
	{
		return choose(prompt, toStrings(choices), new int[0], true);
	}

	public int[] createChoiceListAndGetMultipleValuesWithDefaults(String prompt, Vector choices, int[] defaults) throws PreviousRequestException
	{
		return choose(prompt, toStrings(choices), defaults, true);
	}

	private static String[] toStrings(Vector choices)
	{
		String[] names = new String[choices.size()];
		for (int i = 0; i < names.length; i++)
			names[i] = String.valueOf(choices.get(i));
		return names;
	}

	/** Asks until a valid answer comes; an empty answer, or the end of input, takes the defaults. */
	private int[] choose(String prompt, String[] choices, int[] defaults, boolean multiple) throws PreviousRequestException
	{
		List<Integer> preset = new ArrayList<Integer>();
		for (int d : defaults)
			if (d > 0 && d <= choices.length)
				preset.add(d - 1);
		System.out.println(prompt);
		for (int i = 0; i < choices.length; i++)
			System.out.println((preset.contains(i) ? "->" : "  ") + (i + 1) + "- " + choices[i]);
		while (true)
		{
			System.out.print(multiple ? "ENTER A COMMA-SEPARATED LIST OF NUMBERS: " : "ENTER THE NUMBER OF YOUR CHOICE: ");
			String line = readLine();
			if (line == null || line.trim().length() == 0)
				return toArray(preset);
			if (line.trim().equalsIgnoreCase("back"))
				throw new PreviousRequestException();
			List<Integer> picked = new ArrayList<Integer>();
			try
			{
				for (String part : line.split(","))
				{
					int n = Integer.parseInt(part.trim());
					if (n < 1 || n > choices.length)
						throw new NumberFormatException();
					if (!picked.contains(n - 1))
						picked.add(n - 1);
				}
			}
			catch (NumberFormatException e)
			{
				picked = null;
			}
			if (picked != null && (multiple || picked.size() == 1))
				return toArray(picked);
			System.out.println("Please enter a valid choice.");
		}
	}

	private static int[] toArray(List<Integer> list)
	{
		int[] result = new int[list.size()];
		for (int i = 0; i < result.length; i++)
			result[i] = list.get(i);
		return result;
	}

	private String readLine()
	{
		try
		{
			return in.readLine();
		}
		catch (IOException e)
		{
			return null;
		}
	}
}
