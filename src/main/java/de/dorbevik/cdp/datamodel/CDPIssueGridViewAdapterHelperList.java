/*
 * Keeps a full list of issue wrappers alongside a second, visible list that the grid view adapter
 * shows. Every change made through this list's add and remove overrides, every mode change and one
 * kind of status change rebuilds the visible list in place and then notifies the adapter. The mode
 * picks what is visible: all issues, only issues with the ready status, or issues having a
 * document whose name contains every word of a filter. Issues shown under the two narrower modes
 * get this object as their status listener, so an issue going from ready to bought triggers a
 * rebuild.
 */
package de.dorbevik.cdp.datamodel;

import android.text.TextUtils;
import android.util.Log;

import de.dorbevik.cdp.userinterface.IssuesGridViewAdapter;
import de.dorbevik.cdp.userinterface.interfaces.CDPIssueWrapperStatusInterface;
import de.dorbevik.cdp.userinterface.interfaces.IssueUpdateListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class CDPIssueGridViewAdapterHelperList extends ArrayList<CDPIssueWrapper> implements CDPIssueWrapperStatusInterface {


    /**
     * Receives the outcome of filtering; only the filtered mode calls it, and the mode argument is
     * still the filtered mode even when the list then falls back to all issues.
     */
    public interface GridViewAdapterHelperInformListener{
        void matchingIssuesFound(CDPIssueGridViewAdapterHelperList adapterHelperList, String filter, String mode);
        void noMatchingIssuesFound(CDPIssueGridViewAdapterHelperList adapterHelperList, String filter, String mode);
        
    }
    
    /**
     * Taken from the runtime class, so a subclass logs under its own name.
     */
    public final String TAG = this.getClass().getSimpleName();
    private List<CDPIssueWrapper> myIssuesList= new ArrayList<CDPIssueWrapper>(); //for MyIssues or SearchResults
    /**
     * Holds myIssuesList as its data model once setAdapter runs; while null, rebuilds still happen
     * but nobody is notified.
     */
    private IssuesGridViewAdapter gridViewAdapter;
    private String gridViewMode = "all_issues_mode"; //my_issues_mode or filtered_issues_mode
    private GridViewAdapterHelperInformListener informListener;
    /**
     * Read only in filtered mode and set only together with that mode, so it keeps the last
     * non-empty filter after switching away.
     */
    private String filterText;
    /**
     * Weak references let a registered listener be garbage collected without being removed here;
     * such an entry stays in the list with a null referent.
     */
    private List<WeakReference<IssueUpdateListener>> updateListeners= new ArrayList<WeakReference<IssueUpdateListener>>();


    /**
     * Callers reach this only with a non-empty filterText. Splitting on single spaces means
     * "Annual  Report" gives "annual", "" and "report"; the empty token is contained in every
     * name, so it never excludes a document.
     */
    private ArrayList<String> tokenizeFilter(){
        TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(' ');
        splitter.setString(filterText.toLowerCase(Locale.GERMAN));
        Iterator<String> tokens = splitter.iterator();
        ArrayList<String> tokenArray = new ArrayList<String>();
        while(tokens.hasNext()){
            tokenArray.add(tokens.next());
        }
        
        return tokenArray;
    }
    
    /**
     * The visible list is cleared and refilled rather than replaced because the adapter holds this
     * very object as its data model.
     */
    private void updateVisibleIssues(){
        myIssuesList.clear();
        if(gridViewMode.equalsIgnoreCase("all_issues_mode")){
            myIssuesList.addAll(this);
        }else if(gridViewMode.equalsIgnoreCase("my_issues_mode")){
            if(!this.isEmpty()){
                for (int index = 0; index < this.size(); index++) {
                    CDPIssueWrapper issue = this.get(index);
                    if(issue.getmIssueStatus() == CDPIssueWrapper.IssueReady){
                        myIssuesList.add(issue);
                        issue.addCDPIssueWrapperStatusListener(this);
                    
                    }
                }

            }
            // The mode is my issues here, so setGridViewMode does not ignore the switch; it
            // rebuilds recursively with all issues and notifies the adapter, and this call then
            // notifies a second time.
            if(myIssuesList.size() == 0 ){
                Log.w(TAG,  " no Issues found that will match the my issues criteria. "+
                        "Setting it back to all Issues");
                setGridViewMode("all_issues_mode");
            }
            
        }else if(gridViewMode.equalsIgnoreCase("filtered_issues_mode") && filterText != null && !filterText.isEmpty()){
            if(!this.isEmpty()){

                List<String> tokenList = tokenizeFilter();

                for (int index = 0; index < this.size(); index++) {
                    
                    CDPIssueWrapper wrapper = this.get(index);
                    // An issue matches as soon as one of its documents matches, and the break
                    // below stops scanning its other documents so it is added and registered only
                    // once.
                    for (CDPDocument document : wrapper.getmIssue().getmDocuments()) {
                        Boolean everythingMatches = true;
                        for (String token : tokenList) {
                            // Tokens were lower-cased with German rules, names with the default
                            // locale; token "report" matches name "Q3_Report" since "q3_report"
                            // contains it.
                            if (!document.getmName().toLowerCase().contains(token)) {
                                everythingMatches = false;
                                break;
                            }

                        }
                        if (everythingMatches) {
                            myIssuesList.add(wrapper);
                            wrapper.addCDPIssueWrapperStatusListener(this);
                            break;

                        }
                    }

                }
            }
            if(myIssuesList.size() == 0 ){
                Log.w(TAG,  " no Issues found that will match the my issues criteria. "+
                        "Setting it back to all Issues");
                // Called before the fallback, so the listener still sees the filtered mode and the
                // filter that found nothing.
                if(informListener != null){
                    informListener.noMatchingIssuesFound(this,filterText, gridViewMode);
                }
                setGridViewMode("all_issues_mode");
            }else{
                if(informListener != null){
                    informListener.matchingIssuesFound(this, filterText, gridViewMode);
                }
            }

        }
        
        if(gridViewAdapter != null){
            gridViewAdapter.notifyDataSetChanged();
        }
        
    }
    
    /**
     * Add the specified object at the end of the array.
     *
     * @param object The object to add at the end of the array.
     */
  
    @Override
    public boolean add(CDPIssueWrapper object) {
        Boolean returnValue = super.add(object);
        if(returnValue){
            updateVisibleIssues();
        }
        return returnValue;
    }

    @Override
    public boolean addAll(Collection<? extends CDPIssueWrapper> collection) {
        // An empty collection leaves the list unchanged and returns false, so no rebuild or
        // adapter notification happens.
        Boolean returnValue = super.addAll(collection);
        if(returnValue){
            updateVisibleIssues();
        }
        return returnValue;
    }

    /**
     * Inserts the specified object into this array at the specified index.
     *
     * @param object The object to insert into the array.
     * @param index The index at which the object must be inserted.
     */
    @Override
    public void add(int index, CDPIssueWrapper object) {
        // This variant returns nothing to check, so it always rebuilds.
        super.add(index, object);
        updateVisibleIssues();

    }

    /**
     * Inserts the specified Collection into this array at the specified index.
     *
     * @param index The index at which the Collection must be inserted.
     * @param collection The Collection to insert into the array.
     */
    @Override
    public boolean addAll(int index, Collection<? extends CDPIssueWrapper> collection) {
        Boolean returnValue = super.addAll(index, collection);
        if(returnValue){
            updateVisibleIssues();
        }
        return returnValue;
    }
    
    public void addIssueUpdateListener(IssueUpdateListener listener){
        updateListeners.add(new WeakReference<IssueUpdateListener>(listener));
    }

    @Override
    public void changedStatusOfIssue(CDPIssueWrapper wrapper, int oldStatus, int newStatus) {
        // Other transitions are ignored; after this one a my issues rebuild leaves the issue out
        // because it is no longer ready.
        if(oldStatus == CDPIssueWrapper.IssueReady &&newStatus == CDPIssueWrapper.IssueOnServerAndBought ){
          updateVisibleIssues();
        }
        
    }

    /**
     * Remove all elements from the array.
     */
  
    @Override
    public void clear() {
        // Listeners are removed while myIssuesList still holds the issues it registered on.
        // Clearing it first would leave nothing to iterate. Both my issues and a filter register.
        if(!this.getGridViewMode().equalsIgnoreCase("all_issues_mode")){
            for (CDPIssueWrapper issue : this.myIssuesList) {
                issue.removeCDPIssueWrapperStatusListener(this);
            }
        }
        super.clear();
        if(myIssuesList!= null){
            myIssuesList.clear();
        }
        // In my issues or filtered mode the now empty list triggers the fallback to all issues
        // mode, and filtered mode also reports noMatchingIssuesFound.
        updateVisibleIssues();

    }

    public String getGridViewMode(){
        return this.gridViewMode;
    }
    
    /**
     * Returns the same list object the adapter displays; changes made to it directly are
     * overwritten by the next rebuild.
     */
    public List<CDPIssueWrapper> getMyIssuesList() {
        return this.myIssuesList;
    }
    
    /**
     * Removes an object from the array.
     *
     * @param object The object to remove.
     */
    @Override
    public boolean remove(Object object) {
        Boolean returnValue = super.remove(object);
        if(returnValue){
            updateVisibleIssues();
        }
        
        return returnValue;
    }

    /**
     * Remove the object at the specified position in the array.
     *
     * @param index The position of the object to remove.
     */
  
    @Override
    public CDPIssueWrapper remove(int index) {
        // A bad index throws from super.remove before any rebuild.
        CDPIssueWrapper issue = super.remove(index);
        updateVisibleIssues();
        return issue;
    }
    /**
     * Removes the first entry whose referent equals the given listener; listener must not be null
     * because equals is called on it, and only a warning is logged when nothing matches.
     */
    public void removeIssueUodateListener(IssueUpdateListener listener){
        WeakReference<IssueUpdateListener> weakListener = null;
        
        for (WeakReference<IssueUpdateListener> listenerRef : updateListeners) {
            if(listener.equals(listenerRef.get())){
                weakListener = listenerRef;
                break;
            }
        }
        if(weakListener != null){
            boolean removed = updateListeners.remove(weakListener);
            if(!removed){
                Log.w(TAG, "Listener coudlent get removed out of listenerList!" + updateListeners.toString());
            }
        }else{
            Log.w(TAG, "no matched listener found to remove!");
            
        }
        
        
    }


    /**
     * Remove a range of objects from the array.
     *
     * @param start The first index to remove, inclusive.
     * @param end The last object to remove, exclusive.
     */
    @Override
    protected void removeRange(int start, int end) {
        // Rebuilds even when start equals end and nothing was removed.
        super.removeRange(start, end);
        updateVisibleIssues();
    }

    /**
     * Replacing an existing adapter logs an error but still takes effect; a null adapter detaches
     * the old one and logs that nothing was set.
     */
    public void setAdapter(IssuesGridViewAdapter adapter) {
        if(gridViewAdapter != null &&  adapter!=null){
            Log.e(TAG,"Adapter already set!");
        }
        this.gridViewAdapter = adapter;
        if(myIssuesList != null && adapter != null){
            gridViewAdapter.setDataModel(myIssuesList);
            gridViewAdapter.notifyDataSetChanged();
        }else{
            Log.e(TAG,"can't set Adapter. IssuesListForAdapter:"+myIssuesList + " Adapter:"+adapter);
        }
    }

    /**
     * The GridView Helper List Adapter will inform you whether issues match the current filter
     * @param informListener: the delegate interface 
     */
    public void setGridViewAdapterHelperInformListener(GridViewAdapterHelperInformListener informListener) {
        this.informListener = informListener;
    }

    public void setGridViewMode(String mode){
        setGridViewMode(mode, null);
    }
    
    /**
     * For all issues and my issues modes, a mode equal to the current one, ignoring case, is
     * skipped with no rebuild. Filtered mode always rebuilds, so a new filter applies while
     * already filtering, and an empty filter sets all issues mode directly, rebuilding even if it
     * was already active. An unknown mode changes nothing.
     */
    public void setGridViewMode(String mode, String filter){

        if(mode.equalsIgnoreCase("all_issues_mode")){
            if (mode.equalsIgnoreCase(gridViewMode)) {
                Log.w(TAG, "setGridViewMode: new Adapter Mode is identical to the already set method. Ignoring");
            }else{
                Log.i(TAG, "setGridViewMode: Setting adapter Mode to All Issues Mode. Updating Adapter List" + gridViewMode);
                this.gridViewMode = mode;
                updateVisibleIssues();
            }
            

        }else if(mode.equalsIgnoreCase("my_issues_mode")){
            if (mode.equalsIgnoreCase(gridViewMode)) {
                Log.w(TAG, "setGridViewMode: new Adapter Mode is identical to the already set method. Ignoring");
            }else{
                Log.i(TAG, "setGridViewMode: Setting adapter Mode to My Issues Mode. Updating Adapter List" + gridViewMode);
                this.gridViewMode = mode;
                updateVisibleIssues();
            }
        
        }else if(mode.equalsIgnoreCase("filtered_issues_mode")){
            if (filter== null || filter.isEmpty()){
                Log.e(TAG,"filter is empty. Cant filter! Showing all Files");
                this.gridViewMode = "all_issues_mode";
                updateVisibleIssues();
                
            } else { 
                this.gridViewMode = mode;
                this.filterText = filter;
                updateVisibleIssues();
            }
            
        }else{
            Log.e(TAG,"setGridViewMode: Adapter Mode not Found! Nothing is Set" + mode);
        }
    }

}
