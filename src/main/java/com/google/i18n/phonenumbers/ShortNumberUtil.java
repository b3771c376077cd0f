/*
 * Decides whether a dialled string is an emergency number for a region, using the emergency
 * pattern in that region's PhoneNumberUtil metadata. Both public checks share one helper.
 * isEmergencyNumber needs the whole digit string to match the pattern. connectsToEmergencyNumber
 * accepts the pattern as a prefix, except for region "BR", where a full match is always required.
 * Numbers written with a leading plus, and regions with no metadata or no emergency entry, always
 * give false.
 */
package com.google.i18n.phonenumbers;

import java.util.regex.Pattern;

public class ShortNumberUtil
{
  private final PhoneNumberUtil phoneUtil;

  ShortNumberUtil(PhoneNumberUtil util)
  {
    this.phoneUtil = util;
  }

  /**
   * The number is first cut down to its possible-number part and then reduced to plain digits, so
   * punctuation does not affect the match.
   */
  private boolean matchesEmergencyNumberHelper(String number, String regionCode, boolean allowPrefixMatch)
  {
    number = PhoneNumberUtil.extractPossibleNumber(number);
    // A leading plus sign means international format, and such numbers never count as emergency
    // numbers here.
    if (PhoneNumberUtil.PLUS_CHARS_PATTERN.matcher(number).lookingAt())
    {
      return false;
    }
    else
    {
      Phonemetadata.PhoneMetadata metadata = this.phoneUtil.getMetadataForRegion(regionCode);
      if ((metadata == null) || (!metadata.hasEmergency()))
      {
        return false;
      }
      else
      {
        Pattern possibleNumberPattern = Pattern.compile(metadata.getEmergency().getNationalNumberPattern());
        number = PhoneNumberUtil.normalizeDigitsOnly(number);
        // Example with the pattern "112": the digits "1123" pass lookingAt, because the prefix
        // matches, but fail matches. A prefix match is never used for "BR".
        if ((allowPrefixMatch) && (!regionCode.equals("BR"))){
        	return possibleNumberPattern.matcher(number).lookingAt();
        }else{
        	return possibleNumberPattern.matcher(number).matches();
        }    	
      }
    }
  }

  public boolean connectsToEmergencyNumber(String number, String regionCode)
  {
    return matchesEmergencyNumberHelper(number, regionCode, true);
  }

  /**
   * Uses the shared PhoneNumberUtil instance. The package constructor above takes an injected one
   * instead.
   */
  public ShortNumberUtil()
  {
    this.phoneUtil = PhoneNumberUtil.getInstance();
  }

  public boolean isEmergencyNumber(String number, String regionCode)
  {
    return matchesEmergencyNumberHelper(number, regionCode, false);
  }
}
