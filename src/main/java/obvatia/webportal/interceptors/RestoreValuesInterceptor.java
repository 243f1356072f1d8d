/*
 * Lifecycle interceptor that, after a bean's own post-construct work, refills its @SaveProperty
 * fields from search settings stored per web user and page. Fields are collected across the class
 * hierarchy and matched to the page's settings by property name, either the field name alone or
 * the name with a known suffix. A first pass injects scalar, date and search-criteria values,
 * AbstractBean targets then get their post-injection hook, and only when the back_button session
 * attribute is set does a second pass rebuild pick-list selections. Exceptions are caught and
 * passed to WEBUtilities.handleException.
 */
package obvatia.webportal.interceptors;

import obvatia.bl.applicationaccess.WebUserSearchSettings;
import obvatia.bl.customer.WEBUser;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSDateUtils;
import obvatia.webportal.annotations.RestoreValuesIntercepted;
import obvatia.webportal.annotations.SaveProperty;
import obvatia.webportal.model.AbstractBean;
import obvatia.webportal.model.PickListModel;
import obvatia.webportal.model.search.SearchCriteriaWebModel;
import obvatia.webportal.util.AbsSelectItem;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;
import javax.interceptor.Interceptor;
import javax.interceptor.InvocationContext;

import org.omnifaces.util.Faces;

@RestoreValuesIntercepted
@Interceptor
public class RestoreValuesInterceptor implements Serializable {

  @PostConstruct
  public void beanConstuctorCalled(InvocationContext ic) {
    try {
      // proceed runs the bean's own post-construct logic first, so values restored below overwrite
      // whatever defaults it set.
      ic.proceed();

      List<Field> toBeRestauredFields = parseToBeRestauredFields(ic.getTarget().getClass(), ic.getTarget());
      // An empty list means the bean has no @SaveProperty field, and the server is then never
      // queried.
      if (toBeRestauredFields == null || toBeRestauredFields.isEmpty()) {
        return;
      }
      // Settings are looked up under the class name as reduced by
      // SaveValuesInterceptor.getClassNameWithoutInner; null means there is no current web user or
      // no proxy instance.
      ArrayList<WebUserSearchSettings> searchSettingsForPage = getStoredValuesForPage(SaveValuesInterceptor.getClassNameWithoutInner(ic.getTarget().getClass().getName()));
      if (searchSettingsForPage == null) {
        return;
      }

      toBeRestauredFields.forEach(f -> injectValueInAnnotatedField(f, ic.getTarget(), searchSettingsForPage));

      // The hook runs after all fields are injected and before pick lists are rebuilt, so the
      // second pass works on whatever lists the bean holds at that point.
      if (ic.getTarget() instanceof AbstractBean) {
        ((AbstractBean) ic.getTarget()).actionAfterWebUserSettingsInjected();
      }

      if (Faces.getSessionAttribute("back_button") != null) {
        toBeRestauredFields.forEach(f -> restoreValueInAnnotatedField(f, ic.getTarget(), searchSettingsForPage));
      }

    } catch (Exception e) {
      WEBUtilities.handleException(e.getMessage(), e, Faces.getContext());
    }
  }

  /**
   * Recurses to the superclass first and stops at Object, whose superclass is null, so inherited
   * fields come before the subclass's own; annotated static fields are included too.
   */
  private List<Field> parseToBeRestauredFields(Class<?> beanClass, Object bean) {
    List<Field> saveAnnotatedFields = new ArrayList<>();

    if (beanClass.getSuperclass() != null) {
      saveAnnotatedFields.addAll(parseToBeRestauredFields(beanClass.getSuperclass(), bean));
    }
    Field[] allFields = beanClass.getDeclaredFields();
    for (Field f : allFields) {
      if (shouldBeRestaured(f)) {
        saveAnnotatedFields.add(f);
      }
    }
    return saveAnnotatedFields;
  }

  private boolean shouldBeRestaured(Field f) {
    return f.isAnnotationPresent(SaveProperty.class);
  }

  private void injectValueInAnnotatedField(Field f, Object bean, ArrayList<WebUserSearchSettings> searchSettingsForPage) {

    // canAccess needs null for static fields and the instance otherwise; the prior flag is put
    // back in finally, so the field's accessibility is left as found.
    boolean accessible = f.canAccess(Modifier.isStatic(f.getModifiers()) ? null : bean);

    try {
      f.setAccessible(true);
      List<WebUserSearchSettings> objectsToBeRestored = findObjectToBeRestored(f, searchSettingsForPage);
      if (objectsToBeRestored != null) {
        for (WebUserSearchSettings o : objectsToBeRestored) {
          injectValueByType(f, bean, o);
        }
      }
    } catch (SecurityException | IllegalArgumentException | IllegalAccessException e) {
      WEBUtilities.handleException("Problem injecting value into annotated field.", e, Faces.getContext());
    } finally {
      f.setAccessible(accessible);
    }
  }

  private void restoreValueInAnnotatedField(Field f, Object bean, ArrayList<WebUserSearchSettings> searchSettingsForPage) {

    boolean accessible = f.canAccess(Modifier.isStatic(f.getModifiers()) ? null : bean);

    try {
      f.setAccessible(true);
      List<WebUserSearchSettings> objectsToBeRestored = findObjectToBeRestored(f, searchSettingsForPage);

      if (objectsToBeRestored != null) {
        for (WebUserSearchSettings o : objectsToBeRestored) {
          restoreValuesPositionsInPickLists(f, bean, o);
        }
      }

    } catch (SecurityException | IllegalArgumentException | IllegalAccessException e) {
      WEBUtilities.handleException("Problem injecting value into annotated field.", e, Faces.getContext());
    } finally {
      f.setAccessible(accessible);
    }
  }

  /**
   * Dispatches on the exact declared type. Only primitive int, boolean, long, float and double are
   * parsed, so wrapper types such as Integer fall to the last branch. Boolean.parseBoolean never
   * throws: anything other than "true", in any case, gives false.
   */
  private void injectValueByType(Field f, Object bean, WebUserSearchSettings objectToBeRestored) throws IllegalAccessException {
    if (f.getType().equals(SearchCriteriaWebModel.class)) {
      SearchCriteriaWebModel<?> searchModel = (SearchCriteriaWebModel<?>) f.get(bean);
      injectValuesForSearchCriteriaWebModel(searchModel, f, bean, objectToBeRestored);

    } else if (f.getType().equals(Integer.TYPE)) {
      f.setInt(bean, Integer.parseInt(objectToBeRestored.getValue()));

    } else if (f.getType().equals(Boolean.TYPE)) {
      f.setBoolean(bean, Boolean.parseBoolean(objectToBeRestored.getValue()));

    } else if (f.getType().equals(Long.TYPE)) {
      f.setLong(bean, Long.parseLong(objectToBeRestored.getValue()));

    } else if (f.getType().equals(Float.TYPE)) {
      f.setFloat(bean, Float.parseFloat(objectToBeRestored.getValue()));

    } else if (f.getType().equals(Double.TYPE)) {
      f.setDouble(bean, Double.parseDouble(objectToBeRestored.getValue()));

    } else if (f.getType().equals(Date.class)) {
      // The stored value is epoch milliseconds; when fromLongToTimestamp yields null, the field is
      // set to null.
      long t = Long.parseLong(objectToBeRestored.getValue());
      Timestamp tt = ABSDateUtils.fromLongToTimestamp(t);
      Date d = null;
      if (tt != null) {
        d = new Date(tt.getTime());
      }
      f.set(bean, d);
    } else {
      // Restore only if the back_button session attribute is set.
      if (!f.getType().equals(PickListModel.class)) {
        if (Faces.getSessionAttribute("back_button") != null) {
          f.set(bean, objectToBeRestored.getValue());
        }
      }
    }
  }

  /**
   * Called once per matching setting, so the model is created only on the first call, when the
   * field is null, and later calls reuse it. Each setting is routed by a substring test on its
   * property: for example, "criteriasearchType" with value "2" sets searchType to 2.
   */
  private void injectValuesForSearchCriteriaWebModel(SearchCriteriaWebModel<?> searchModel, Field f, Object bean, WebUserSearchSettings objectToBeRestored) throws IllegalAccessException {
    if (searchModel == null) {
      searchModel = new SearchCriteriaWebModel<>();
      f.set(bean, searchModel);
    }

    if (objectToBeRestored.getProperty().contains("searchFor")) {
      searchModel.setSearchFor(Integer.parseInt(objectToBeRestored.getValue()));
    }

    if (objectToBeRestored.getProperty().contains("searchType")) {
      searchModel.setSearchType(Integer.parseInt(objectToBeRestored.getValue()));
    }

    if (objectToBeRestored.getProperty().contains("filterType")) {
      searchModel.setFilterType(Integer.parseInt(objectToBeRestored.getValue()));
    }

    if (objectToBeRestored.getProperty().contains("filterOn")) {
      searchModel.setFilterOn(Integer.parseInt(objectToBeRestored.getValue()));
    }

    // Values and dates are restored only if the back_button session attribute is set.
    if (Faces.getSessionAttribute("back_button") != null) {
      if (objectToBeRestored.getProperty().contains("value")) {
        searchModel.setValue(objectToBeRestored.getValue());
      }
      if (objectToBeRestored.getProperty().contains("searchDate")) {
        long timestamp = Long.parseLong(objectToBeRestored.getValue());
        // Zero or negative milliseconds leave the existing date untouched.
        if (timestamp > 0) {
          searchModel.setSearchDate(new Date(timestamp));
        }
      }
      if (objectToBeRestored.getProperty().contains("searchFilterDate")) {
        long timestamp = Long.parseLong(objectToBeRestored.getValue());
        if (timestamp > 0) {
          searchModel.setSearchFilterDate(new Date(timestamp));
        }
      }

    }

    // Runs once per setting, even when no branch above matched it, such as a filterPickListModel
    // entry.
    searchModel.changeSearchForOperators(false);
  }

  private void restoreValuesPositionsInPickLists(Field f, Object bean, WebUserSearchSettings objectToBeRestored) throws IllegalAccessException {
    if (f.getType().equals(PickListModel.class)) {
      restorePickListModel(objectToBeRestored, f, bean);
    } else if (f.getType().equals(SearchCriteriaWebModel.class)) {
      SearchCriteriaWebModel<?> searchModel = (SearchCriteriaWebModel<?>) f.get(bean);
      // Only the filter pick list is rebuilt here; the other criteria settings were handled in the
      // first pass.
      if (objectToBeRestored.getProperty().contains("filterPickListModel")) {
        String targetList = objectToBeRestored.getValue();
        // A null or empty list string leaves the pick list as it is, so a stored empty selection
        // does not clear the current target.
        if (targetList == null) {
          return;
        } else if (targetList.length() == 0) {
          return;
        }

        List<Long> destination = getNewDestinationValuesForPickListModel(targetList);
        setNewValuesToPickListModel(searchModel.getFilterPickListModel(), destination);
      }
    }
  }

  private void restorePickListModel(WebUserSearchSettings objectToBeRestored, Field f, Object bean) throws IllegalAccessException {
    String targetList = objectToBeRestored.getValue();
    if (targetList == null) {
      return;
    } else if (targetList.length() == 0) {
      return;
    }
    List<Long> destination = getNewDestinationValuesForPickListModel(targetList);

    PickListModel p = (PickListModel) f.get(bean);
    setNewValuesToPickListModel(p, destination);
  }

  /**
   * Turns "3,17" into [3, 17]. Each part must parse as a long with no spaces; a failure raises
   * NumberFormatException, which the caller catches as an IllegalArgumentException. The empty
   * branch is not reached from the shown callers, which return early on empty input.
   */
  private List<Long> getNewDestinationValuesForPickListModel(String targetList) {
    List<Long> destination;
    if (!targetList.isEmpty()) {
      destination = Arrays.asList(targetList.split(",")).stream().map(Long::parseLong).collect(Collectors.toList());
    } else {
      destination = Collections.emptyList();
    }
    return destination;
  }

  @SuppressWarnings("unchecked")
  private void setNewValuesToPickListModel(PickListModel<?> p, List<Long> destination) {
    List<AbsSelectItem> newSourceList = (List) p.getDualListModel().getSource().stream().filter(i -> !destination.contains(i.getPersistentObjectId())).collect(Collectors.toList());
    List<AbsSelectItem> newDestinationList = (List) p.getDualListModel().getSource().stream().filter(i -> destination.contains(i.getPersistentObjectId())).collect(Collectors.toList());
    p.getDualListModel().setSource(newSourceList);
    p.getDualListModel().setTarget(newDestinationList);
    p.selectionChanged();
  }

  /**
   * Returns every matching setting, not just one, since a search-criteria field is matched by
   * several suffixed properties.
   */
  private List<WebUserSearchSettings> findObjectToBeRestored(Field f, ArrayList<WebUserSearchSettings> searchSettingsForPage) {
    if (searchSettingsForPage == null || searchSettingsForPage.isEmpty()) {
      return Collections.emptyList();
    }
    return searchSettingsForPage.stream().filter(getPredicateToMatchFields(f)).collect(Collectors.toList());
  }

  private Predicate<WebUserSearchSettings> getPredicateToMatchFields(Field f) {
    // Matches are exact: for a field named criteria, "criteria" and "criteriafilterOn" match but
    // "criteriaX" does not.
    Predicate<WebUserSearchSettings> isForCurrentSetting = e -> e.getProperty().equals(f.getName()) ||
        e.getProperty().equals(f.getName() + "searchFor") ||
        e.getProperty().equals(f.getName() + "searchType") ||
        e.getProperty().equals(f.getName() + "filterOn") ||
        e.getProperty().equals(f.getName() + "filterType") ||
        e.getProperty().equals(f.getName() + "searchDate") ||
        e.getProperty().equals(f.getName() + "searchFilterDate") ||
        e.getProperty().equals(f.getName() + "filterPickListModel") ||
        e.getProperty().equals(f.getName() + "value");
    return isForCurrentSetting;
  }

  private ArrayList<WebUserSearchSettings> getStoredValuesForPage(String page) throws ServerArchipelException {
    WEBUser webUser = Utils.getCurrentWebUser();
    // Returning null makes the post-construct callback skip restoring altogether.
    if (webUser == null || ProxyAppServer.getInstance() == null) {
      return null;
    }

    return ProxyAppServer.getInstance().getApplicationAccessMgr(null).getSearchSettingsForPage(webUser.getID(), page);
  }

}
