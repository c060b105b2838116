package common;

/**
 * Sizes and limits of the tests.
 */
public class TestConfig
{
    // Questions in a mock test
    public static final int totalQuestions = 30;
    // Most wrong answers that still pass a mock test
    public static final int passLimit = 3;
    // Questions in a practice test when none is given
    public static final int defaultQuestionCount = 10;
}
