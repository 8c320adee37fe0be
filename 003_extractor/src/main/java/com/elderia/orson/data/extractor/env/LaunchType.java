/*
 * Launch modes the command-line parser can choose, FAILED meaning unparseable arguments.
 */
package com.elderia.orson.data.extractor.env;

public enum LaunchType {
    CONSOLE,
    GUI,
    WKC,
    FAILED
}
