/*
 * Base bean for pages that show scans on a PrimeFaces timeline. setScans supplies the scans, and
 * updateTimeline sorts them newest first and adds one non-editable event per scan on its calendar
 * day, styled by its transaction type. It then selects the newest scan and opens a view from
 * eleven months before that scan to one month after, or around the current time when there are
 * none. createEmptyTimeline gives a model with no events and zoom limits; the zoom, view and
 * preload values are held for the page to read.
 */
package obvatia.webportal.model;

import obvatia.dto.scan.IScanTransactionTypeHolder;
import obvatia.util.ABSDateUtils;

import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.primefaces.model.timeline.TimelineEvent;
import org.primefaces.model.timeline.TimelineModel;

public abstract class Scans4TimelineModel<T extends IScanTransactionTypeHolder> extends AbstractBean {
  private List<T> scans;

  private T selectedScan;
  // TimeLineModel
  private TimelineModel timelineModel;

  // ZooM
  private long zoomMin;
  private long zoomMax;

  // choose the end displayed date
  private LocalDateTime endView;

  // choose the start displayed date
  private LocalDateTime startView;

  /**
   * Only stored and returned here.
   */
  private float preloadFactor = 0;

  // Empty timeline with default zoom limits
  public void createEmptyTimeline() {
    timelineModel = new TimelineModel();
    // 86400000 ms is 24 × 60 × 60 × 1000.
    setZoomMin(86400000L); // 1 day
    // 366 × 86400000 = 31622400000 ms.
    setZoomMax(31622400000L); // 366 days
  }

  public void updateTimeline() {
    // The old model and selection are dropped first, so a null or empty scan list leaves no stale
    // event or selected scan.
    timelineModel = new TimelineModel();
    setSelectedScan(null);
    LocalDateTime ldtStart = LocalDateTime.now();
    LocalDateTime ldtEnd = LocalDateTime.now();

    // The scans
    if (scans != null) {

      // newest scans first
      Collections.sort(scans, new ScanTimestampComparator(false));

      TimelineEvent lastTimelineEvent = null;
      for (T scan : scans) {
        ScanType4Timeline e = ScanType4Timeline.getEnumForTransactionype(scan.getTransactionTypeId());
        TimelineEvent te =
            TimelineEvent.builder()
                .data(scan)
                .startDate(
                    scan.getScanTimestamp().toInstant().atZone(ZoneId.systemDefault()).toLocalDate())
                .editable(false)
                .group(null)
                .styleClass(e.getStyle())
                .build();
        timelineModel.add(te);

        // Keeps the first event, which after the descending sort is the newest scan.
        if (lastTimelineEvent == null) {
          lastTimelineEvent = te;

        }
      }

      if (lastTimelineEvent != null) {
        timelineModel.select(lastTimelineEvent, null);
        T scan = (T) lastTimelineEvent.getData();
        setSelectedScan(scan);
        ldtStart = scan.getScanTimestamp().toLocalDateTime();
        ldtEnd = scan.getScanTimestamp().toLocalDateTime();
      }

    }

    // Zoom and slide
    setStartView(ldtStart.minusMonths(11));
    setEndView(ldtEnd.plusMonths(1));
  }

  // ---------- Getter d'information ---------
  public long getZoomMin() {
    return zoomMin;
  }

  public void setZoomMin(long zoomMin) {
    this.zoomMin = zoomMin;
  }

  public long getZoomMax() {
    return zoomMax;
  }

  public void setZoomMax(long zoomMax) {
    this.zoomMax = zoomMax;
  }

  public LocalDateTime getEndView() {
    return endView;
  }

  public void setEndView(LocalDateTime endView) {
    this.endView = endView;
  }

  public LocalDateTime getStartView() {
    return startView;
  }

  public void setStartView(LocalDateTime startView) {
    this.startView = startView;
  }

  public List<T> getScans() {
    return scans;
  }

  public void setScans(List<T> scans) {
    this.scans = scans;
  }

  public T getSelectedScan() {
    return selectedScan;
  }

  public void setSelectedScan(T selectedScan) {
    this.selectedScan = selectedScan;
  }

  public TimelineModel getTimelineModel() {
    return timelineModel;
  }

  public void setTimelineModel(TimelineModel timelineModel) {
    this.timelineModel = timelineModel;
  }

  public void setPreloadFactor(float preloadFactor) {
    this.preloadFactor = preloadFactor;
  }

  public float getPreloadFactor() {
    return preloadFactor;
  }

  // =====================================

  /* INTERNAL CLASS */

  private class ScanTimestampComparator implements Comparator<T> {

    private boolean ascending;

    public ScanTimestampComparator(boolean ascending) {
      this.ascending = ascending;
    }

    @Override
    public int compare(T o1, T o2) {

      // Null scans and null timestamps go to ABSDateUtils.compareTimestamps, which decides where
      // they fall.
      if (o1 == null && o2 == null) {
        return 0;
      }

      Timestamp t1 = o1 != null ? o1.getScanTimestamp() : null;
      Timestamp t2 = o2 != null ? o2.getScanTimestamp() : null;

      int ret = ABSDateUtils.compareTimestamps(t1, t2, true);

      // Negating the result reverses the order; updateTimeline passes false to put the newest
      // scans first.
      return ascending ? ret : ret * (-1);
    }
  }
}
