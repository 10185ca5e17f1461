package com.edu.pbl.ui.debrief;

/**
 * The debrief room under the name its callers start. DebriefActivity holds the room; under this
 * name it hosts the newer tab set (DebriefNewSceneFragment, DiscussionFragment2, KeywordFragment
 * in basic mode, QuestionTabFragment, VindicateFragment2 and DiagnosisFragment2 otherwise).
 */
public class DebriefNewActivity extends DebriefActivity {
}
