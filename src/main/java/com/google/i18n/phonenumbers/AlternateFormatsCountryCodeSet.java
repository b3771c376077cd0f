/*
 * Builds the set of the five country calling codes listed below. A new mutable set is made on each
 * call, so a caller's changes never reach later calls.
 */
package com.google.i18n.phonenumbers;

import java.util.HashSet;
import java.util.Set;

public class AlternateFormatsCountryCodeSet
{
  static Set<Integer> getCountryCodeSet()
  {
    // The 6 is only an initial capacity hint for the hash table; it does not limit the size of the
    // set.
    Set<Integer> countryCodeSet = new HashSet(6);
    countryCodeSet.add(Integer.valueOf(44));
    countryCodeSet.add(Integer.valueOf(49));
    countryCodeSet.add(Integer.valueOf(55));
    countryCodeSet.add(Integer.valueOf(61));
    countryCodeSet.add(Integer.valueOf(81));
    return countryCodeSet;
  }
}
