// Stand-in for the AwesomeValidation library (not served by any registry): the one style the app uses.
package com.basgeekball.awesomevalidation;

public enum ValidationStyle {
    BASIC
}
