package com.talbevel.brlib.utilities.file;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Filter class.
 * Accepts file names ending with the given pattern, ignoring case.
 */

class Filter implements FilenameFilter {
    
    protected String pattern;
    
    public Filter(String filter) {
        this.pattern = filter;
    }

   // ******************************************************************
    @Override
    public boolean accept(File dir, String name) {
        // The suffix match ignores case, so a pattern ".XML" accepts "a.xml". dir is not used.
        return (name.toLowerCase().endsWith(pattern.toLowerCase()));
    }
}
