/*
 * Holds the inputs for one member's chart: scenario names in display order, a one-element list
 * holding the chart's upper bound, and a map from scenario name to score. getDetails returns the
 * map and getLabels returns the name list.
 */
package com.edu.pbl.ui.livendegree;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChartData {
	List<String> details = new ArrayList<>();
	List<Integer> values = new ArrayList<>();
	Map<String,Integer> labels = new HashMap<>();

	public ChartData(){
	}

	public Map<String, Integer> getDetails() {
		return labels;
	}
	public List<String> getLabels() {
		return details;
	}

	public List<Integer> getValues() {
		return values;
	}
	public ChartData(List<String> details, List<Integer> values,Map<String,Integer> labels) {
		this.details = details;
		this.values = values;
		this.labels = labels;
	}
}
