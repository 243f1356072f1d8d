/*
 * Records a user's current search and filter inputs on page beans just before selected action
 * methods run. The around-invoke method matches the called method by name only. On a match, it
 * reads the page-level fields declared on the target's class and keeps those whose values are
 * AbstractBean instances. It then walks each bean's class chain for @SaveProperty fields, reads
 * them through getters, and turns each into one or more page/property/value records for the
 * current web user. The whole batch is saved in one server call, and a save failure is reported
 * without stopping the intercepted method.
 */
package obvatia.webportal.interceptors;

import obvatia.bl.applicationaccess.WebUserSearchSettings;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSDateUtils;
import obvatia.webportal.annotations.SaveProperty;
import obvatia.webportal.annotations.SaveValuesIntercepted;
import obvatia.webportal.controller.UtilsController;
import obvatia.webportal.model.AbstractBean;
import obvatia.webportal.model.PickListModel;
import obvatia.webportal.model.search.SearchCriteriaWebModel;
import obvatia.webportal.util.AbsSelectItem;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import javax.interceptor.AroundInvoke;
import javax.interceptor.Interceptor;
import javax.interceptor.InvocationContext;

import org.omnifaces.util.Faces;

/**
 * This class is an {@code Interceptor} to intercept some method defined by the names of {@link #SUBMIT_METHOD_NAME} and
 * {@link #SEARCH_METHOD_NAME} and {@link #CONFIRM_STOCK_METHOD_NAME} and {@link #SHOW_STOCK_METHOD_NAME} and
 * {@link #CONFIRM_ORDERS_METHOD_NAME} of the bean and store all fields ({@link SaveProperty @SaveProperty}) defined in the class.<br>
 * 
 * Note: The method name is defined in the class itself (no other method validation is allowed!)
 */
@Interceptor
@SaveValuesIntercepted
public class SaveValuesInterceptor implements Serializable
{
   /**
    * Matching is by simple method name only, so any method with one of these names triggers a
    * save, whatever its parameters or declaring class.
    */
   private static final String SUBMIT_METHOD_NAME       = "submitReport";
   private static final String SEARCH_METHOD_NAME       = "searchAction";
   private static final String CONFIRM_STOCK_METHOD_NAME = "confirmStockLevelsAndClose";
   private static final String SHOW_STOCK_METHOD_NAME    = "showStockLevelsNext";
   private static final String CONFIRM_ORDERS_METHOD_NAME = "confirmOrders";
   
   /**
    * Saving runs before proceed(), so the stored values are the ones bound on the bean when the
    * action is called, not any values the action itself sets; other method names pass straight
    * through.
    */
   @AroundInvoke
   public Object beanMethodCalled( InvocationContext invocationContext ) throws Exception
   {
      Method calledMethod = invocationContext.getMethod();
      
      if ( isSubmitMethod(calledMethod) || isConfirmStockMethod(calledMethod) || isConfirmOrderMethod(calledMethod) )
      {
         doForSubmitMethod( invocationContext );
      }
      
      // The intercepted method's result or exception is passed back unchanged.
      return invocationContext.proceed();
   }


   /**
    * Only fields declared directly on the chosen class are scanned; fields inherited from further
    * up the hierarchy are not considered at this level.
    */
   private void doForSubmitMethod( InvocationContext invocationContext ) throws IllegalAccessException 
   {
      Field[] declaredFieldsInActionClass;
      
      /*
       * This code is here to accommodate a difference between tomcat and other servlet containers: outside tomcat
       * the fields of the action variable are contained in the superclass, so the superclass has to be checked.
       * In tomcat the action variable itself has to be checked instead.
       */
      if ( UtilsController.isTomcatServer() )
      {
        declaredFieldsInActionClass = invocationContext.getTarget().getClass().getDeclaredFields();
      }
      else
      {
         declaredFieldsInActionClass = invocationContext.getTarget().getClass().getSuperclass().getDeclaredFields();
      }
      this.findFormFields( declaredFieldsInActionClass, invocationContext );
   }

   private boolean isSubmitMethod( Method calledMethod )
   {
      return calledMethod.getName().equals(SaveValuesInterceptor.SUBMIT_METHOD_NAME) ||
            calledMethod.getName().equals(SaveValuesInterceptor.SEARCH_METHOD_NAME);
   }

   private boolean isConfirmStockMethod( Method calledMethod )
   {
      return calledMethod.getName().equals(SaveValuesInterceptor.CONFIRM_STOCK_METHOD_NAME) || 
          calledMethod.getName().equals(SaveValuesInterceptor.SHOW_STOCK_METHOD_NAME);
   }

   /*
    * Check the fields in the bean object, looking for @SaveProperty annotation
    */
   private void findFormFields( Field[] declaredFieldsInActionClass, InvocationContext invocationContext ) throws IllegalAccessException
   {
      boolean accessible;      
      List<WebUserSearchSettings> searchObjectsToBeStored = new ArrayList<>();

      for ( Field fieldInActionClass : declaredFieldsInActionClass )
      {
         // Access state is captured before access is forced so the finally block can put it back;
         // static fields are checked with a null instance, as canAccess requires.
         accessible =  fieldInActionClass.canAccess(Modifier.isStatic(fieldInActionClass.getModifiers()) ? null : invocationContext.getTarget());
         try
         {
             // Do any field that is declared in the page bean
            fieldInActionClass.setAccessible(true);
            // Fields that are null or not AbstractBean instances are skipped; for a bean, the
            // search starts from its runtime class rather than the field's declared type.
            if ( fieldInActionClass.get(invocationContext.getTarget()) instanceof AbstractBean )
            {
               searchObjectsToBeStored.addAll( this.getAnnotatedAttibutes( fieldInActionClass.get(invocationContext.getTarget()).getClass() ,
                     fieldInActionClass.get(invocationContext.getTarget()) ) );
            }
         } 
         catch ( Exception e )
         {
            // Any failure while reading one field, including one thrown while collecting its
            // bean's annotated values, drops all of that field's records, and the loop moves on to
            // the next field.
            fieldInActionClass.setAccessible(false);
         }
         finally
         {
            fieldInActionClass.setAccessible(accessible);
         }
      }

      // A single save call covers every collected record and is made even when the list is empty.
      this.storeAllSearchCriteria( searchObjectsToBeStored );
   }

   private void storeAllSearchCriteria( List<WebUserSearchSettings> searchObjectsToBeStored )
   {
      try
      {
         // The application-access manager is obtained with a null argument; a
         // ServerArchipelException goes to the web exception handler with the current Faces
         // context and is not rethrown, so the action still proceeds.
         ProxyAppServer.getInstance().getApplicationAccessMgr( null ).saveWebUserSearchSettings( searchObjectsToBeStored );
      } catch ( ServerArchipelException e )
      {
         WEBUtilities.handleException( e.getMessage(), e, Faces.getContext() );
      }
      
   }

   /*
    * Parse all the annotated fields and process them
    * It does rely on the annotated fields to have a getter to retrieve the values for them
    */
   private List<WebUserSearchSettings> getAnnotatedAttibutes( Class<?> beanClass, Object bean )
   {
      // Recursion stops at java.lang.Object, whose superclass is null, so ancestors' records come
      // first: for Page extends Base, Base's records precede Page's. The same bean instance is
      // passed at every level, so every getter reads from one object.
      List<WebUserSearchSettings>   annotatedFieldValues = new ArrayList<>();

      // Do the variables from the super class
      if ( beanClass.getSuperclass() != null )
      {
         annotatedFieldValues.addAll( this.getAnnotatedAttibutes(beanClass.getSuperclass(), bean) );
      }

      Field[] allFields = beanClass.getDeclaredFields();
      for ( Field f : allFields )
      {
         // Only fields carrying @SaveProperty are stored, and each one may yield several records.
         if ( f.isAnnotationPresent(SaveProperty.class) )
         {
            annotatedFieldValues.addAll( this.getValuesToBeStoredForAnnotatedField( f, bean, beanClass ) );
         }
      }
      return annotatedFieldValues;
   }

   /*
    * Note: It does rely on the annotated field to have a getter to retrieve the Search Criteria values for them:
    *       If this changes in the future, settinng accesors and running up the class hierarchy should be implemented here. 
    */
   private List<WebUserSearchSettings> getValuesToBeStoredForAnnotatedField( Field searchCriteriaModelField, Object bean, Class<?> beanClass )
   {
      List<WebUserSearchSettings> searchObjectsToBeStored = new ArrayList<>();
      
      Object searchCriteriaModelValue = this.getSearchCriteriaModelFieldValue( searchCriteriaModelField, bean );

      // A null value yields an empty list, so an unset field stores nothing at all.
      if ( searchCriteriaModelValue != null )
      {
         if ( searchCriteriaModelValue instanceof SearchCriteriaWebModel )
         {
            SearchCriteriaWebModel<?> asSearchCriteriaModel = (SearchCriteriaWebModel<?>) searchCriteriaModelValue;
            // A model-valued field is expanded into one record per model part, with the page taken
            // from the bean's class name cut at the first '$'.
            searchObjectsToBeStored.addAll( this.createWebUserSearchSettings( getClassNameWithoutInner( bean.getClass().getName() ), searchCriteriaModelField.getName(), asSearchCriteriaModel ) );
         } else
         {
            // If no search criteria model is used, just create the value for a Date or String
            searchObjectsToBeStored.add( this.createWebUserSearchSettings(bean, searchCriteriaModelField, searchCriteriaModelValue) );
         }
      }

      return searchObjectsToBeStored;
   }

   /**
    * Builds the single record for a non-model field: the page is the bean's class name cut at the
    * first '$', the property is the field name, and the value is the converted text.
    */
   private WebUserSearchSettings createWebUserSearchSettings( Object bean, Field f, Object searchCriteriaModelValue )
   {
      WebUserSearchSettings searchSettings = new WebUserSearchSettings();
      searchSettings.setPage( getClassNameWithoutInner( bean.getClass().getName() ) );
      searchSettings.setProperty( f.getName() );
      searchSettings.setValue( this.convertFromObjectToString(f, searchCriteriaModelValue) );
      searchSettings.setWebUser(Utils.getCurrentWebUser());
      return searchSettings;
   }

   /**
    * The conversion is chosen by the field's declared type, compared exactly, so a field declared
    * as a subclass of Date falls through to String.valueOf. Dates go through a Timestamp to
    * ABSDateUtils.fromTimestampToLong, pick lists become their target ids, and anything else uses
    * toString, so an Integer 42 becomes "42".
    */
   private String convertFromObjectToString( Field f, Object searchCriteriaModelValue )
   {
      if ( f.getType().equals(Date.class) )
      {
         Date dateValue = (Date) searchCriteriaModelValue;

         Timestamp timestamp = null;
         if ( searchCriteriaModelValue != null )
         {
            timestamp = new Timestamp( dateValue.getTime() );
         }
         return String.valueOf( ABSDateUtils.fromTimestampToLong(timestamp) );
      }
      else if ( f.getType().equals(PickListModel.class) )
      {
         PickListModel pickListModel = (PickListModel) searchCriteriaModelValue;
         if ( pickListModel != null )
         {
            return this.fromPickListModelToString( pickListModel );
         }
      }
      // Also reached for a null pick-list value, which String.valueOf renders as the text "null";
      // the caller only passes non-null values.
      return String.valueOf( searchCriteriaModelValue );
   }

   private String fromPickListModelToString( PickListModel pickListModel )
   {
      // Only the target side of the dual list is stored: target items with persistent ids 3 and 7
      // give "3,7", and a null or empty target list gives an empty string.
      List<AbsSelectItem> targetList = pickListModel.getDualListModel().getTarget();
      String targetValue = "";
      if ( targetList != null )
      {
         targetValue = targetList.stream().map( i -> i.getPersistentObjectId() ).map( String::valueOf ).collect( Collectors.joining(",") );
      }
      return targetValue;
   }

   /*
    * Execute the getter associated with the annotated field varible. The field is made accessible
    * for the call and its previous accessibility is restored afterwards.
    */
   private Object getSearchCriteriaModelFieldValue( Field searchCriteriaModelField, Object bean )
   {
      Object searchCriteriaModelValue;
      // An exception from the getter is not caught here; it propagates to findFormFields, which
      // then drops every record for the enclosing page-bean field.
      boolean accessible  =  searchCriteriaModelField.canAccess(Modifier.isStatic(searchCriteriaModelField.getModifiers()) ? null : bean);
      try
      {
         searchCriteriaModelField.setAccessible(true);
         // The getter lookup is given the superclass of the bean's runtime class, not the class in
         // which the field was found.
         searchCriteriaModelValue = Utils.runGetter( bean.getClass().getSuperclass(), searchCriteriaModelField, bean );
      }
      finally
      {
         searchCriteriaModelField.setAccessible(accessible);
      }
      return searchCriteriaModelValue;
   }

   /**
    * Always yields five records (searchFor, searchType, filterType, filterOn, value), plus one for
    * each non-null date and for the pick list, so between five and eight in all. Property names
    * are the field name with the part name appended and no separator, so a field named criteria
    * gives criteriasearchFor, criteriavalue and so on.
    */
   private List<WebUserSearchSettings> createWebUserSearchSettings( String page, String property, SearchCriteriaWebModel<?> searchCriteriaValue )
   {
      int searchFor = searchCriteriaValue.getSearchFor();
      int searchType = searchCriteriaValue.getSearchType(); 
      int filterType = searchCriteriaValue.getFilterType();
      int filterOn = searchCriteriaValue.getFilterOn(); 
      String value = searchCriteriaValue.getValue(); 

      Date searchDate = searchCriteriaValue.getSearchDate();
      Date searchFilterDate = searchCriteriaValue.getSearchFilterDate();
      PickListModel<?> pickListModel = searchCriteriaValue.getFilterPickListModel();

      List<WebUserSearchSettings>   propertiesToBeSaved = new ArrayList<>();
      WebUserSearchSettings searchSettings = new WebUserSearchSettings();

      searchSettings.setWebUser(Utils.getCurrentWebUser());
      searchSettings.setPage( page );
      searchSettings.setProperty( property + "searchFor" );
      searchSettings.setValue( String.valueOf(searchFor) );
      propertiesToBeSaved.add( searchSettings );

      // A fresh record object is created for each part; reusing one would make every list entry
      // the same object holding the last values.
      searchSettings = new WebUserSearchSettings();
      searchSettings.setWebUser(Utils.getCurrentWebUser());
      searchSettings.setPage( page );
      searchSettings.setProperty( property + "searchType");
      searchSettings.setValue( String.valueOf(searchType) );
      propertiesToBeSaved.add( searchSettings );

      searchSettings = new WebUserSearchSettings();
      searchSettings.setWebUser(Utils.getCurrentWebUser());
      searchSettings.setPage( page );
      searchSettings.setProperty( property + "filterType");
      searchSettings.setValue( String.valueOf(filterType) );
      propertiesToBeSaved.add( searchSettings );

      searchSettings = new WebUserSearchSettings();
      searchSettings.setWebUser(Utils.getCurrentWebUser());
      searchSettings.setPage( page );
      searchSettings.setProperty( property + "filterOn");
      searchSettings.setValue( String.valueOf(filterOn) );
      propertiesToBeSaved.add( searchSettings );

      searchSettings = new WebUserSearchSettings();
      searchSettings.setWebUser(Utils.getCurrentWebUser());
      searchSettings.setPage( page );
      searchSettings.setProperty( property + "value" );
      // The model value is stored as is, so a null stays null instead of becoming the text "null".
      searchSettings.setValue( value );
      propertiesToBeSaved.add( searchSettings );

      if ( searchDate != null )
      {
         searchSettings = new WebUserSearchSettings();
         searchSettings.setWebUser(Utils.getCurrentWebUser());
         searchSettings.setPage( page );
         searchSettings.setProperty( property + "searchDate" );
         // Model dates are stored as epoch milliseconds from getTime, unlike plain Date fields,
         // which go through ABSDateUtils.
         searchSettings.setValue( String.valueOf( searchDate.getTime() ) );
         propertiesToBeSaved.add( searchSettings );
      }
      
      if ( searchFilterDate != null )
      {
         searchSettings = new WebUserSearchSettings();
         searchSettings.setWebUser(Utils.getCurrentWebUser());
         searchSettings.setPage( page );
         searchSettings.setProperty( property + "searchFilterDate" );
         searchSettings.setValue( String.valueOf( searchFilterDate.getTime() ) );
         propertiesToBeSaved.add( searchSettings );
      }
      
      if ( pickListModel != null )
      {
         searchSettings = new WebUserSearchSettings();
         searchSettings.setWebUser(Utils.getCurrentWebUser());
         searchSettings.setPage( page );
         searchSettings.setProperty( property + "filterPickListModel" );
         searchSettings.setValue( this.fromPickListModelToString( pickListModel ) );
         propertiesToBeSaved.add( searchSettings );
      }

      return propertiesToBeSaved;
   }
   
   private boolean isConfirmOrderMethod( Method calledMethod )
   {
      return calledMethod.getName().equals(SaveValuesInterceptor.CONFIRM_ORDERS_METHOD_NAME);
   }


   /**
    * Cuts the name at the first '$': "a.b.Page$Inner$1" becomes "a.b.Page", and a name without '$'
    * is returned unchanged. A null name throws NullPointerException.
    */
   public     static String    getClassNameWithoutInner    ( String  myClassName )
   {
      if  (myClassName.indexOf( '$' ) >= 0) {
         return  myClassName.substring( 0, myClassName.indexOf( '$' ) );
      }
      return myClassName;
   }


}// finish class
