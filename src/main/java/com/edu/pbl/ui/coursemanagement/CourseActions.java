package com.edu.pbl.ui.coursemanagement;

/**
 * Broadcast actions and request codes of the course screens. A sender and the receivers of one
 * event use the same value: the inner-course list, the own public-course list and the others'
 * public-course list each refresh on one action.
 */
public class CourseActions {

    /** Inner (organization) courses changed. */
    public static final String ACTION_COURSE_TAB = "com.edu.pbl.action.INNER_COURSE";
    public static final String INTERNAL_COURSE_ACTION = ACTION_COURSE_TAB;
    public static final String ACTION_INNER_COURSE_CHANGED = ACTION_COURSE_TAB;

    /** Own public courses and their announcements changed. */
    public static final String ACTION_SELF_PUBLIC_TAB = "com.edu.pbl.action.SELF_PUBLIC_COURSE";
    public static final String PUBLIC_COURSE_ACTION = ACTION_SELF_PUBLIC_TAB;
    public static final String ACTION_PUBLIC_COURSE_CHANGED = ACTION_SELF_PUBLIC_TAB;
    public static final String ACTION_REFRESH_COURSES = ACTION_SELF_PUBLIC_TAB;
    public static final String ACTION_REFRESH = ACTION_SELF_PUBLIC_TAB;

    /** Others' public courses changed (a sign-up). */
    public static final String ACTION_OTHER_PUBLIC_TAB = "com.edu.pbl.action.OTHER_PUBLIC_COURSE";
    public static final String ACTION_SIGN_UP = ACTION_OTHER_PUBLIC_TAB;

    /** The class schedule listens to all three. */
    public static final String ACTION_COURSE_REFRESH = ACTION_COURSE_TAB;
    public static final String ACTION_COURSE_LIST_CHANGED = ACTION_SELF_PUBLIC_TAB;
    public static final String ACTION_COURSE_UPDATED = ACTION_OTHER_PUBLIC_TAB;

    /** The students' public-course list listens to all three. */
    public static final String REFRESH_ACTION = ACTION_COURSE_TAB;
    public static final String RELOAD_ACTION = ACTION_SELF_PUBLIC_TAB;
    public static final String UPDATE_ACTION = ACTION_OTHER_PUBLIC_TAB;

    /** The group leader changed; the intent carries "managerId". */
    public static final String ACTION_CHANGE_MANAGER = "com.edu.pbl.action.CHANGE_MANAGER";

    public static final int REQUEST_DATETIME = 2001;
    public static final int REQUEST_MEDICAL_CASE = 2002;
    public static final int REQUEST_TEACHER = 2003;
    public static final int REQUEST_EDIT_COURSE = 2004;
    public static final int REQUEST_CODE_SELECT = 2005;
    public static final int REQUEST_CASE = 2006;
    public static final int REQUEST_MEMBER = 2007;
}
