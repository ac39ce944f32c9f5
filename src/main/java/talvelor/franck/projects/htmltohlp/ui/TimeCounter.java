/*
 * Background thread that shows the time elapsed since run() began as hh:mm:ss in a label,
 * refreshing about once a second.
 */
package talvelor.franck.projects.htmltohlp.ui;

import java.awt.Label;

public class TimeCounter extends Thread
{
  Label label;

  public TimeCounter(Label l)
  {
    label = l;
  }

  public void run()
  {
    long ref = System.currentTimeMillis();

    while (true) {
      long current = System.currentTimeMillis();
      // The division is done on longs, so diff holds whole seconds; for example, 3725400 ms gives
      // 3725.0.
      double diff = (current - ref) / 1000;
      label.setText(timeToString(diff));
      try
      {
        // An interrupt only ends this sleep early; the loop carries on.
        sleep(1000, 0);
      }
      catch (java.lang.InterruptedException ie)
      {}
    }
  }

  /**
   * For 3725 seconds: 1 hour leaves 125, 2 minutes leaves 5, giving 01:02:05. Hours past 99 print
   * with all their digits.
   */
  private String timeToString(double time)
  {
    int hours = (int)(time / 3600.0);
    time -= (3600 * hours);
    int mins = (int)(time / 60.0);
    time -= (60 * mins);
    int secs = (int)time;

    return format(hours) + ":" + format(mins) + ":" + format(secs);
  }

  private String format(int i)
  {
    if (i >= 10) {
      return Integer.toString(i);
    } else {
      return "0" + i;
    }
  }
}
