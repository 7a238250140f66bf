/*
 * Pairs a destination location with a set. Equality requires both fields to be equal, and hashCode
 * adds their hashes, so equal pairs hash alike and can be kept in hash-based sets or maps.
 */
package talvitec;

import java.util.Set;

import ta.Location;

/** Destination ,wordEvents Set
  */
public class DestCadena {
    
    public Location dest;
    public Set cadena;
    
    public DestCadena( Location d, Set c) {
        this.cadena= c;
        this.dest=   d;
    }
    
    public boolean equals( Object obj) {
        DestCadena destCadena2= (DestCadena)obj;
        if (destCadena2.dest.equals( this.dest)&&destCadena2.cadena.equals( this.cadena))
            return true;
        else
            return false;
    }
    
    public int hashCode() {
        return this.dest.hashCode()+this.cadena.hashCode();
    }
    
    public String toString(){
        return dest.toString()+" "+cadena.toString();
    }
        
}
