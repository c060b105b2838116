/*
 * Plain holder of one test's counts, score and pass flag.
 */
package data;

/**
 * Result of one test.
 */
public class TestStats
{
    public int correct;
    public int failures;
    public float score; // percentage of right answers
    public boolean pass;
}
