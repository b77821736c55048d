/*
 * Keeps one shared FlavorProductBean and four static flags, and builds preset beans that turn on
 * different sets of function switches. getFlavor returns that shared instance itself, so any
 * change made through it is seen by every caller. In this class the flags are only ever set to
 * false, and currentFlavor is never replaced.
 */
package com.ralvitec.evaluation.framework.util;

import com.ralvitec.evaluation.bean.FlavorProductBean;

public class FlavorProductHelper {

	private static boolean flagD = false;
	private static boolean flagC = false;
	private static boolean flagB = false;
	private static boolean flagA = false;
	private static FlavorProductBean currentFlavor = new FlavorProductBean();
	
	/**
	 * Turns off all seven function switches on the shared bean and clears the four flags.
	 */
	public static void resetFlavor() {
        if(currentFlavor != null) {
            currentFlavor.evaluationFunction = false;
            currentFlavor.teacherReportFunction = false;
            currentFlavor.directorReportFunction = false;
            currentFlavor.schemeFunction = false;
            currentFlavor.classCircleFunction = false;
            currentFlavor.meFunction = false;
            currentFlavor.babyCardFunction = false;
            flagA = false;
            flagB = false;
            flagC = false;
            flagD = false;
        }
    }

	public static boolean isFlagD() {
		return flagD;
	}

	public static FlavorProductBean getFlavor() {
		return currentFlavor;
	}

	public static boolean isFlagC() {
		return flagC;
	}

	public static boolean isFlagB() {
		return flagB;
	}

	public static boolean isFlagA() {
		return flagA;
	}

	/**
	 * Every switch is on except babyCardFunction.
	 */
	public static FlavorProductBean createStandardFlavor() {
        FlavorProductBean flavor = new FlavorProductBean();
        flavor.evaluationFunction = true;
        flavor.teacherReportFunction = true;
        flavor.directorReportFunction = true;
        flavor.schemeFunction = true;
        flavor.classCircleFunction = true;
        flavor.meFunction = true;
        return flavor;
    }

	/**
	 * Only the evaluation switch, both report switches and meFunction are set; the others keep the
	 * bean's defaults.
	 */
	public static FlavorProductBean createReportFlavor() {
        FlavorProductBean flavor = new FlavorProductBean();
        flavor.evaluationFunction = true;
        flavor.teacherReportFunction = true;
        flavor.directorReportFunction = true;
        flavor.meFunction = true;
        return flavor;
    }

	/**
	 * All seven switches are on.
	 */
	public static FlavorProductBean createFullFlavor() {
        FlavorProductBean flavor = new FlavorProductBean();
        flavor.evaluationFunction = true;
        flavor.teacherReportFunction = true;
        flavor.directorReportFunction = true;
        flavor.schemeFunction = true;
        flavor.classCircleFunction = true;
        flavor.meFunction = true;
        flavor.babyCardFunction = true;
        return flavor;
    }


	/**
	 * directorReportFunction is set to false explicitly; schemeFunction and babyCardFunction keep
	 * the bean's defaults.
	 */
	public static FlavorProductBean createBasicFlavor() {
        FlavorProductBean flavor = new FlavorProductBean();
        flavor.evaluationFunction = true;
        flavor.teacherReportFunction = true;
        flavor.directorReportFunction = false;
        flavor.classCircleFunction = true;
        flavor.meFunction = true;
        return flavor;
    }
}
