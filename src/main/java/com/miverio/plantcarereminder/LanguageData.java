/*
 * One row of the language list: its localized name, its English name, and whether it is the
 * current choice.
 */
package com.miverio.plantcarereminder;

public class LanguageData {

    String languages;
    String languages_en;
    Boolean language_on;


    public LanguageData(String languages, String languages_en, Boolean language_on) {
        this.languages = languages;
        this.languages_en = languages_en;
        this.language_on = language_on;
    }

}
