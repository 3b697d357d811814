/*
 * Holds the mutable list of events that LogData.addEvent appends to.
 */
package com.ralsalia.statistics.event;

import java.util.ArrayList;
import java.util.List;

public class LogDataEventArray {

    public List<LogDataEvent> et = new ArrayList<>();

}
