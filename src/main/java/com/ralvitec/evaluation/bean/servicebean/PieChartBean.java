/*
 * Pairs one chart value with a colour int, both set through the constructor.
 */
package com.ralvitec.evaluation.bean.servicebean;

public class PieChartBean {
	public int testData;
	public int colors;

	public PieChartBean(int testData, int colors) {
		super();
		this.testData = testData;
		this.colors = colors;
	}

}
