package talvelor.franck.tools.awt.options;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**

 OptionGroup: a group of options.

 <P> Options can also be saved to a file, or loaded from a file.
 Selected options can be also used to create a command line that can
 be used to launch a program.
*/
public class OptionGroup extends Vector {

    // Private magic used for options files
    private static final String ID_MAGIC = "#ID@:";

    private String[] savedState = null;
    String id = "NO_ID";
    Hashtable properties = null;

    /**
        Create a new option group. Id must be unique.
    */
    public OptionGroup(String id) {
        this.id = ID_MAGIC + id;
    }

    /**
       Create a new option group, linked to a Property list.
       Id must be unique inside group.

       For each option inside the group, a property is stored under
       the option identifier.
    */
    public OptionGroup(String id, Hashtable properties) {
        this.id = ID_MAGIC + id;
        this.properties = properties;
    }

    /**
       Add a new option to this group of options.
       @param o The option to add.
    */
    public void addOption(Option o) {
        addElement(o);
    }

    /**
        Get unique identifier of this group
    */
    public String getId() {
        return this.id ;
    }

    /**
       Retrieve a given option inside the group, using the
       unique identifier.
    */
    public Option getOptionById(String id) {
        Option o;
        String oId;
        for (Enumeration e = elements() ; e.hasMoreElements() ;) {
            o = (Option) e.nextElement();
            if ( (oId = o.getId()) != null) {
                if (oId.equals(id)) {
                    return o;
                }
            }
        }
        return null;
    }


    /**
       Get the string value of a given option inside the group, using the
       unique identifier as search criteria.
    */
    public String getOptionValue(String id) {
        Option o = getOptionById(id);
        if (o != null) {
            return o.getStringValue();
        }
        return null;
    }

    /**
        Store current state of group.
    */
    public void saveState() {
        savedState = toStringArray();
    }

    /**
        Returns true if something has changed inside the group since
        last saveState call. False otherwise.
    */
    public boolean isModified() {
        if (savedState != null) {
            String[] s = toStringArray();
            for (int idx=0 ; idx<savedState.length ; idx++) {
                if (!s[idx].equals(savedState[idx])) return true;
            }
            return false;
        } else return false;
    }

    /**
        Clear all options inside this group of options
    */
    public void clear() {
        for (Enumeration e = elements() ; e.hasMoreElements() ;) {
            Option o = (Option) e.nextElement();
            o.clear();
        }
    }

    /**
        Transform option group to a string array.
        First line is used for group identifier.
    */
    public String[] toStringArray() {
        String[] s =  new String[1+size()];
        s[0] = id;
        int idx = 1;
        for (Enumeration e = elements() ; e.hasMoreElements() ;) {
            Option o = (Option) e.nextElement();
            s[idx++] = o.toString();
        }
        return s;
    }

    /**
       Build options from array of strings

       <p>String array format must match output of toStringArray method
    */
    public void fromStringArray(String[] s) {
        for (int idx=1 ; idx<s.length ; idx++) { // skip first line !!
            try {
                int egal = s[idx].indexOf('=');
                if (egal!=-1) {
                    String id = s[idx].substring(0, egal);
                    String value = s[idx].substring(egal+1);
                    // remove leading and tailing double quotes !
                    if (value.startsWith("\"")) value = value.substring(1);
                    if (value.endsWith("\"")) value = value.substring(0, value.length()-1);
                    // look for the corresponding id
                    boolean found = false;
                    for (Enumeration e = elements() ; (e.hasMoreElements() && !found)  ;) {
                        Option o = (Option) e.nextElement();
                        if (o.getId().equals(id)) {
                            o.fromString(value);
                            found = true;
                        }
                    }
                } else {
                    System.out.println("Warning: incorrect syntax in h2h file : '"+s[idx]+"'");
                }
            } catch (Exception e) {
                System.out.println("Warning: Cannot initialize option with '"+s[idx]+"'");
            }
        }
        saveState();
    }

    /**
       Load options for the group from a file.
       Group is searched in file by first line (= ID)
    */
     public void fromFile(String fichier) throws IOException {
        String s, l;
        Vector v = new Vector(10);

        try (BufferedReader fRead = new BufferedReader(new FileReader(fichier))) {
            // search group id
            while ( (s=fRead.readLine()) != null) {
                if (s.equals(id)) {
                    // id found
                    v.addElement(s);
                    // then take all lines until next id or end of file
                    while ((l=fRead.readLine()) != null) {
                        if (l.startsWith(ID_MAGIC)) {
                            break;
                        }
                        v.addElement(l);
                    }
                    break;
                }
            }
            
            String[] s1 = new String[v.size()];
            v.copyInto(s1);
            fromStringArray(s1);            
        } catch (IOException e) {
            System.err.println ("Cannot read file '" +fichier+ "'");
            throw new IOException("File not found : " + fichier);
        }
        saveState();
    }

    /**
       Save current options states to a file.
       Current file contents is preserver, except for current option id
       that is replaced.

       Group is searched in file by first line (= ID)
    */
    public void toFile(String fichier) throws IOException {
        String l;
        Vector temp = new Vector();

        try (BufferedReader fRead = new BufferedReader(new FileReader(fichier))) {
            // search group id (first occurence)
            while ( (l=fRead.readLine()) != null) {
                if (l.equals(id)) break;
                temp.addElement(l);
            }
            while ((l=fRead.readLine()) != null) {
                if (l.startsWith(ID_MAGIC)) break;
            }
            // next id if any
            if (l != null) temp.addElement(l);

            // then take next lines
            while ((l=fRead.readLine()) != null) {
                temp.addElement(l);
            }
        } catch (FileNotFoundException e) {
            // nothing to do, we will create the file afterwards
        }

        // Merge new option values to the vector
        String[] s = toStringArray();
        for (int idx=0 ; idx < s.length ; idx++) {
            temp.addElement(s[idx]);
        }
        try (FileOutputStream fWrite = new FileOutputStream(fichier)) {
            for (Enumeration e = temp.elements() ; e.hasMoreElements() ;) {
                l = (String) e.nextElement();
                fWrite.write((l+"\n").getBytes());
            }
        } catch (IOException e) {
            throw new IOException("Cannot save options to file '"+fichier+"' ("+e+")");
        }
    }

    /**
       Copy all option values to property list
    */
    public void valuesToProperties() {
        if (properties != null) {
            for (Enumeration e = elements() ; e.hasMoreElements() ;) {
                Option o = (Option) e.nextElement();
                properties.put(o.getId(), o.getStringValue());
            }
        }
    }

    /**
       Load from property list all option values
    */
    public void propertiesToValues() {
        if (properties != null) {
            for (Enumeration e = elements() ; e.hasMoreElements() ;) {
                Option o = (Option) e.nextElement();
                String s = (String) properties.get(o.getId());
                if (s == null) {
                    System.err.println("Warning : unknown option ID : '"+o.getId()+"'. Cannot get value");
                    continue;
                }
                o.fromString(s);
            }
        }
    }

    /**
       Get the full command line string for this group of options.
       Command line contains all option commands and values for non null
       commands.
    */
    public String getCommandLine() {
        Option o;
        String cl = ""; 
        String cmd;
        for (Enumeration e = elements() ; e.hasMoreElements() ;) {
            o = (Option) e.nextElement();
            cmd = o.getCommand();
            if (cmd == null) continue;
            cl = cl + o.getCommand() + (cmd.length()>0 ? " " : "");
        }
        return cl;
    }

    /**
       Get the full command line string for this group of options.
       Command line contains all option commands and values for non null
       commands, and first elements of input parameter "options". 
       Parameter can be null.

       @param options Initial command line elements (programs name is not here!)

       @return full command line elements array
    */
    public String[] getCommandLineArray(String[] options) {

        Option o;
        String cmd;

        Vector v = new Vector(10);
        if (options != null) {
            for (int idx=0 ; idx < options.length ; idx++) {
                v.addElement(options[idx]);
            }
        }

        for (Enumeration e = elements() ; e.hasMoreElements() ;) {
            o = (Option) e.nextElement();
            cmd = o.getCommand();
            if (cmd != null && cmd.trim().length() > 0) {
                v.addElement(cmd);
            }
        }

        String[] t = new String[v.size()];
        v.copyInto(t);
        return t;
    }

}

//////////////////////////////////////////////////////////////////////////
// End of class OptionGroup
//////////////////////////////////////////////////////////////////////////
