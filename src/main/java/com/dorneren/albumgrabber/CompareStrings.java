package com.dorneren.albumgrabber;

/**
 * CompareStrings is a utility for string comparison.
 */
public class CompareStrings
{
  /**
   * This method finds the string in a list of strings that is nearest
   * to the specified string.
   *
   * @param list The list of strings to search.
   * @param s The string to compare.
   */
  public static int findBestMatch(String[] list, String s)
  {
    // An empty list returns 0, which is not a valid index.
    int bestMatch = 0;
    int bestIndex = 0;

    for (int i=0; i < list.length; i++)
    {
      int match = compareStrings(list[i], s);
      
      // Ties go to the length closest to s. A later tie wins only if strictly closer, so the
      // earliest full tie is kept.
      if ( (match > bestMatch) ||
           ( (match == bestMatch) && (Math.abs(list[i].length() - s.length()) < Math.abs(list[bestIndex].length() - s.length())) ))
      {
        bestMatch = match;
        bestIndex = i;
      }
    }

    return bestIndex;
  }

  /**
   * This method compares two strings and returns the number of letters
   * that match between the two.
   *
   * @param s1 The first string to compare.
   * @param s2 The second string to compare.
   */
  private static int compareStrings(String s1, String s2)
  {
    int score = 0;

    // Compares bytes in the platform charset, case-sensitively.
    byte[] chars1 = s1.getBytes();
    byte[] chars2 = s2.getBytes();

    byte[] letters1 = new byte[256];
    byte[] letters2 = new byte[256];

    for (int i=0; i < chars1.length; i++)
    {
      letters1[chars1[i] & 0xFF]++;
    }
    for (int i=0; i < chars2.length; i++)
    {
      letters2[chars2[i] & 0xFF]++;
    }

    // The score is the shared count of each byte value. For example, "Hello J" shares 7 with
    // "Hello Joe" and 6 with "Hello World", so main prints 1.
    for (int i=0; i < 256; i++)
    {
      if (letters1[i] > letters2[i])
      {
        score += letters2[i];
      }
      else
      {
        score += letters1[i];
      }
    }

    return score;
  }

  public static void main(String[] argv)
  {
    String[] list = new String[]{"Hello World", "Hello Joe", "World Hello"};
    String s = "Hello J";

    System.out.println(CompareStrings.findBestMatch(list, s));
  }
}
