/*
 * Checks, once for each app, that AppUtils reports the student or the teacher app. Enclosed runs
 * each nested class under its own runner, so the student case gets the default Robolectric
 * application and the teacher case gets the application that TeacherTestRunner sets up.
 */
package com.edu.pbl.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.edu.pbl.TeacherTestRunner;

import org.junit.Test;
import org.junit.experimental.runners.Enclosed;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** One code base, two apps: the package name picks the student or the teacher app. */
@RunWith(Enclosed.class)
public class AppUtilsTest {

    @RunWith(RobolectricTestRunner.class)
    public static class Student {
        @Test
        public void studentPackageIsTheStudentApp() {
            assertTrue(AppUtils.isStudentApp(RuntimeEnvironment.getApplication()));
            // Both assertions must hold together: isStudentApp reads the application passed to it,
            // while getAppType takes no argument.
            assertEquals("Student", AppUtils.getAppType());
        }
    }

    @RunWith(TeacherTestRunner.class)
    public static class Teacher {
        @Test
        public void teacherPackageIsTheTeacherApp() {
            assertFalse(AppUtils.isStudentApp(RuntimeEnvironment.getApplication()));
            assertEquals("Teacher", AppUtils.getAppType());
        }
    }
}
