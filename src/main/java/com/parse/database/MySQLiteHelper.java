/*
 * Stores the app's local data in one SQLite database with four tables: contacts keyed by phone
 * number, groups with an auto-numbered id, a name-and-phone table of which getSelfDetail reads the
 * first row, and a single-column intro table. Most public methods open the database through the
 * SQLiteOpenHelper getters, run one insert, query, update or delete, copy cursor columns by index
 * into Contact or Group objects, and close the database before returning. The cursor indices in
 * the getters depend on the column order of the CREATE TABLE statements and the column arrays, so
 * those must change together.
 */
package com.parse.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.parse.starting.Contact;

import java.util.LinkedList;
import java.util.List;

public class MySQLiteHelper extends SQLiteOpenHelper {

    // Database Version
    private static final int DATABASE_VERSION = 1;

    // Database Name
    private static final String DATABASE_NAME = "Starting";

    //Table Names

    private static final String TABLE_CONTACTS = "contacts";
    private static final String TABLE_GROUPS = "groups";
    private static final String TABLE_SELF = "mydetails";
    private static final String TABLE_INTRO = "intro";


   //Column names for Contacts Table
    private static final String KEY_ID = "id";
    /**
     * phoneNum, not id, is the contacts primary key, so deleteContact and getContactName select by
     * it while updateContact selects by id.
     */
    private static final String KEY_PHONE = "phoneNum";
    private static final String KEY_NAME = "name";

  //Column names for Groups Table
    private static final String KEY_GROUP_ID = "id";
    /**
     * Contacts and channels of a group are each held as one TEXT value per row; this class never
     * splits or joins them.
     */
    private static final String KEY_GROUP_CHANNELS = "channelList";
    private static final String KEY_GROUP_CONTACTS = "contactList";
    private static final String KEY_GROUP_NAME = "groupName";

//Columns names for my details

    private static final String KEY_SELF_PHONE = "phoneNum";
    /**
     * Same column names as the contacts table, but there is no id column, so SELF_COLUMNS puts
     * phone at index 0 and name at index 1.
     */
    private static final String KEY_SELF_NAME = "name";

//Column names for Intro
   private  static final String KEY_IS_NEW_USER = "isNewUser";


    private static final String[] INTRO_COLUMNS = {KEY_IS_NEW_USER};


    /**
     * This order fixes the cursor indices read in getContact and getContactName: 0 is id, 1 is
     * phoneNum, 2 is name.
     */
    private static final String[] CONTACTS_COLUMNS = {KEY_ID,KEY_PHONE,KEY_NAME};
    /**
     * Index 0 is the integer id, which the getters read as a string and parse, followed by name,
     * contacts and channels.
     */
    private static final String[] GROUPS_COLUMNS = {KEY_GROUP_ID,KEY_GROUP_NAME,KEY_GROUP_CONTACTS,KEY_GROUP_CHANNELS};
    private static final String[] SELF_COLUMNS = {KEY_SELF_PHONE,KEY_SELF_NAME};

    /**
     * The file is opened lazily, so onCreate runs on the first getWritableDatabase or
     * getReadableDatabase call when the file does not exist yet, and onUpgrade runs only once
     * DATABASE_VERSION is raised above the stored version.
     */
    public MySQLiteHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    //Table Creation SQL statements
    @Override
    public void onCreate(SQLiteDatabase db) {

        // id is a plain, non-unique TEXT column, so two contacts can share an id but never a phone
        // number.
        String CREATE_CONTACT_TABLE = "CREATE TABLE IF NOT EXISTS "+ TABLE_CONTACTS +" ( " +
                KEY_ID+ " TEXT, "+
                KEY_PHONE +" TEXT PRIMARY KEY , " +
                KEY_NAME + " TEXT )";
       // AUTOINCREMENT hands out ids that are not reused, even after rows are deleted; addGroup
       // therefore leaves id out.
       String CREATE_GROUP_TABLE = "CREATE TABLE IF NOT EXISTS "+TABLE_GROUPS+" ( "+
               KEY_GROUP_ID+" INTEGER PRIMARY KEY AUTOINCREMENT, "+
               KEY_GROUP_NAME+" TEXT, "+
               KEY_GROUP_CONTACTS +" TEXT ,"+
               KEY_GROUP_CHANNELS + " TEXT )";
        String CREATE_SELF_TABLE = "CREATE TABLE IF NOT EXISTS "+TABLE_SELF+" ( "+
                KEY_SELF_PHONE + " TEXT PRIMARY KEY, "+
                KEY_SELF_NAME+ " TEXT )";

        // One TEXT column with no key; addIntroMessage appends rows and getIntroMessage reads only
        // the first.
        String CREATE_INTRO_TABLE = "CREATE TABLE IF NOT EXISTS "+ TABLE_INTRO+" ( "+
        KEY_IS_NEW_USER + " TEXT )";

        // IF NOT EXISTS lets onUpgrade call this again without failing on the groups and intro
        // tables it keeps.
        db.execSQL(CREATE_CONTACT_TABLE);
        db.execSQL(CREATE_GROUP_TABLE);
        db.execSQL(CREATE_SELF_TABLE);
        db.execSQL(CREATE_INTRO_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only contacts and mydetails are dropped, so their rows are lost on upgrade while groups
        // and intro keep theirs.
        db.execSQL("DROP TABLE IF EXISTS contacts");
        db.execSQL("DROP TABLE IF EXISTS mydetails");
        this.onCreate(db);

    }

    /**
     * SQLiteDatabase.insert returns -1 instead of throwing when the phone number already exists;
     * that result is not read here, so a duplicate phone leaves the stored contact unchanged.
     */
    public void addContact(Contact contact){
        SQLiteDatabase db =this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put(KEY_ID, contact.getId());
        values.put(KEY_PHONE, contact.getPhoneNum());
        values.put(KEY_NAME, contact.getName());

        db.insert(TABLE_CONTACTS, null, values);
        db.close();
    }

    /**
     * Nothing prevents two groups with the same name; getGroup would then return the first, while
     * updateGroup and deleteGroup affect all of them.
     */
    public void addGroup(Group group){
        SQLiteDatabase db =this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put(KEY_GROUP_NAME,group.getGroupName());
        values.put(KEY_GROUP_CONTACTS, group.getContactlist());
        values.put(KEY_GROUP_CHANNELS,group.getChannelList());

        db.insert(TABLE_GROUPS, null, values);
        db.close();
    }

    /**
     * Keyed by phone, so the same phone is rejected by insert, while a different phone adds
     * another row that getSelfDetail does not read because it takes only the first row.
     */
    public void addSelfDetail(Contact contact){
        SQLiteDatabase db =this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put(KEY_SELF_PHONE, contact.getPhoneNum());
        values.put(KEY_SELF_NAME, contact.getName());

        db.insert(TABLE_SELF, null, values);
        db.close();
    }

    public Contact getContact(String id){

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(TABLE_CONTACTS, // a. table
                CONTACTS_COLUMNS, // b. column names
                " id = ?", // c. selections
                new String[] { String.valueOf(id) }, // d. selections args
                null, // e. group by
                null, // f. having
                null, // g. order by
                null); // h. limit

        if (cursor != null)
            cursor.moveToFirst();

        // build contact object
        Contact contact = new Contact();
        contact.setId(cursor.getString(0));
        contact.setPhoneNum(cursor.getString(1));
        contact.setName(cursor.getString(2));

        cursor.close();
        db.close();

        // return contact
        return contact;

    }

    /**
     * At most one row can match the primary-key phone number; when none does, the returned Contact
     * is the fresh one with no fields set rather than null.
     */
    public Contact getContactName(String phoneNum) {

        SQLiteDatabase db = this.getReadableDatabase();
        Contact contact = new Contact();

        Cursor cursor = db.query(TABLE_CONTACTS, // a. table
                CONTACTS_COLUMNS, // b. column names
                " phoneNum = ?", // c. selections
                new String[] { String.valueOf(phoneNum) }, // d. selections args
                null, // e. group by
                null, // f. having
                null, // g. order by
                null); // h. limit



        // if we got results get the first one
        if (cursor.moveToFirst()) {
            // build contact object
            contact.setId(cursor.getString(0));
            contact.setPhoneNum(cursor.getString(1));
            contact.setName(cursor.getString(2));
        }
        cursor.close();
        db.close();


        // return contact
        return contact;
    }

    /**
     * Returns an empty Group when no row has that name; the INTEGER id comes back as a string and
     * is parsed, e.g. "7" becomes 7.
     */
    public Group getGroup(String gname){
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(TABLE_GROUPS, // a. table
                GROUPS_COLUMNS, // b. column names
                " groupName = ?", // c. selections
                new String[] { String.valueOf(gname) }, // d. selections args
                null, // e. group by
                null, // f. having
                null, // g. order by
                null); // h. limit

        Group group = new Group();
        if (cursor != null && cursor.moveToFirst()){
            group.setId(Integer.parseInt(cursor.getString(0)));
            group.setGroupName(cursor.getString(1));
            group.setContactlist(cursor.getString(2));
            group.setChannelList(cursor.getString(3));
        }

        cursor.close();
        db.close();
        return group;
    }

    /**
     * True when at least one group carries that name, which callers can check before addGroup
     * since the table does not enforce unique names.
     */
    public Boolean groupExist(String gname){
        SQLiteDatabase db = this.getReadableDatabase();
        Boolean b;

        Cursor cursor = db.query(TABLE_GROUPS, // a. table
                GROUPS_COLUMNS, // b. column names
                " groupName = ?", // c. selections
                new String[] { String.valueOf(gname) }, // d. selections args
                null, // e. group by
                null, // f. having
                null, // g. order by
                null); // h. limit

        if (cursor.moveToFirst()){
            b=true;
            cursor.close();
            db.close();
        }
        else{
             b=false;
            cursor.close();
            db.close();
        }
        return b;
    }

    public Contact getSelfDetail(){
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(TABLE_SELF, // a. table
                SELF_COLUMNS, // b. column names
                null, // c. selections
                null, // d. selections args
                null, // e. group by
                null, // f. having
                null); // g. order by


        if (cursor != null)
            cursor.moveToFirst();

        // build contact object
        Contact contact = new Contact();
        contact.setName(cursor.getString(1));
        contact.setPhoneNum(cursor.getString(0));

        cursor.close();
        db.close();

        // return contact
        return contact;
    }

    /**
     * SELECT * returns the declared column order id, phoneNum, name, which the indices below rely
     * on; rows come back sorted by name.
     */
    public List<Contact> getAllContacts(){
        List<Contact> contacts = new LinkedList<Contact>();

        // build the query
        String query = "SELECT  * FROM " + TABLE_CONTACTS+" ORDER BY name ASC";

        // query
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(query, null);

        //parse all results
        Contact contact = null;
        // On an empty table moveToFirst is false, the loop is skipped and an empty list is
        // returned.
        if(cursor.moveToFirst()){
            do{
                contact = new Contact();
                contact.setId(cursor.getString(0));
                contact.setPhoneNum(cursor.getString(1));
                contact.setName(cursor.getString(2));

                contacts.add(contact);

            }while (cursor.moveToNext());

        }

        cursor.close();
        db.close();
        return contacts;

    }

    /**
     * Same pattern as getAllContacts, sorted by groupName; the declared order id, groupName,
     * contactList, channelList matches indices 0 to 3.
     */
    public List<Group> getAllGroups(){
        List<Group> groups = new LinkedList<Group>();

        // build the query
        String query = "SELECT  * FROM " + TABLE_GROUPS+" ORDER BY groupName ASC";

        // query
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(query, null);

        //parse all results
        Group group = null;
        if(cursor.moveToFirst()){
            do{
                group = new Group();
                group.setId(Integer.parseInt(cursor.getString(0)));
                group.setGroupName(cursor.getString(1));
                group.setContactlist(cursor.getString(2));
                group.setChannelList(cursor.getString(3));

                groups.add(group);

            }while (cursor.moveToNext());

        }

        cursor.close();
        db.close();
        return groups;

    }

    /**
     * Matches by id and rewrites phone and name, so the primary key itself can change; every
     * contact sharing that id gets the same values. Returns the number of rows changed, 0 when the
     * id is absent.
     */
    public int updateContact(Contact contact){
        SQLiteDatabase db=this.getWritableDatabase();

        // create ContentValues to add key "column"/value
        ContentValues values = new ContentValues();
        values.put("phoneNum", contact.getPhoneNum());
        values.put("name", contact.getName());

        // updating row
        int i = db.update(TABLE_CONTACTS, //table
                values, // column/value
                KEY_ID+" = ?", // selections
                new String[] { String.valueOf(contact.getId()) });

        // close
        db.close();

        return i;

    }

    /**
     * groupName is the current name used to find rows and group carries the new values, so
     * renaming "A" to "B" means passing a group named "B" with "A" here; id is not in values and
     * stays as it was.
     */
    public int updateGroup(Group group, String groupName){
        SQLiteDatabase db=this.getWritableDatabase();

        // create ContentValues to add key "column"/value
        ContentValues values = new ContentValues();
        values.put(KEY_GROUP_NAME, group.getGroupName());
        values.put(KEY_GROUP_CONTACTS, group.getContactlist());
        values.put(KEY_GROUP_CHANNELS, group.getChannelList());

        // updating row
        int i = db.update(TABLE_GROUPS, //table
                values, // column/value
                KEY_GROUP_NAME+" = ?", // selections
                new String[] { String.valueOf(groupName) });

        // close
        db.close();

        return i;
    }

    public void deleteContact(String userPhone) {

        // get reference to writable DB
        SQLiteDatabase db = this.getWritableDatabase();

        // delete
        db.delete(TABLE_CONTACTS,
                KEY_PHONE+" = ?",
                new String[] { String.valueOf(userPhone) });

        // close
        db.close();
    }

    public void deleteGroup(String groupName) {

        // get reference to writable DB
        SQLiteDatabase db = this.getWritableDatabase();

        // delete
        db.delete(TABLE_GROUPS,
                KEY_GROUP_NAME+" = ?",
                new String[] { String.valueOf(groupName) });

        // close
        db.close();
    }

    /**
     * Closes the helper's connection before Context.deleteDatabase removes the file; a later
     * getter call on this helper opens a new file and runs onCreate again.
     */
    public void delete(Context c){
        SQLiteDatabase db = this.getWritableDatabase();
        db.close();
        c.deleteDatabase(DATABASE_NAME);
    }

    /**
     * A null where clause deletes every row; the AUTOINCREMENT counter is kept, so new groups
     * continue numbering after the highest id ever used.
     */
    public void deleteGroups(){
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_GROUPS,null,null);
    }

    /**
     * Appends a row on each call; with no key, repeated calls leave several rows.
     */
    public void addIntroMessage(String b){
        SQLiteDatabase db =this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put(KEY_IS_NEW_USER,b);

        db.insert(TABLE_INTRO, null, values);
        db.close();
    }

    /**
     * Only rows whose value is exactly "true" change: after addIntroMessage("true"),
     * updateIntroMessage("false") returns 1, and any later call returns 0.
     */
    public int updateIntroMessage(String b){
        SQLiteDatabase db=this.getWritableDatabase();

        // create ContentValues to add key "column"/value
        ContentValues values = new ContentValues();
        values.put(KEY_IS_NEW_USER,b);

        // updating row
        int i = db.update(TABLE_INTRO, //table
                values, // column/value
                KEY_IS_NEW_USER+" = ?", // selections
                new String[] { "true" });

        // close
        db.close();

        return i;
    }

    /**
     * Returns the first row's value, so after repeated addIntroMessage calls only the first row
     * the query returns is seen.
     */
    public String getIntroMessage(){
        SQLiteDatabase db = this.getReadableDatabase();
        String result = "";

        String query = "SELECT  * FROM " + TABLE_INTRO;

        Cursor cursor = db.rawQuery(query, null);

        if (cursor != null)
            cursor.moveToFirst();

        // build result
        result = cursor.getString(0);

        cursor.close();
        db.close();

        return result;



    }
}
