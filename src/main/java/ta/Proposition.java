/*
 * A proposition held as space-separated text, where the empty string means none; NO is a shared
 * empty instance.
 */
package ta;

public class Proposition {
  private String prop;
  public final static Proposition NO = new Proposition("");
  
  public Proposition(){
      prop = "";
  }
  
  public Proposition(String prop) {
    this.prop = prop;
  }
  
  public Proposition(Proposition p){
      this.prop = p.prop;
  }
  
  public void Add(Proposition p){
      // If this text is non-empty, p's text is appended after a space only when p is non-null and
      // non-empty; otherwise this text is replaced by p's. For example, "a" plus "b" gives "a b",
      // and "" plus "b" gives "b".
      if(this!=null && !"".equals(prop)){
          if(p!=null && !"".equals(p.prop)){
              this.prop = this.prop + " " + p.prop;
          }
      }else{
          this.prop = p.prop;
      }
    
  }
  
  public String getProp() {
    return prop;
  }
  
  public void setProp(String prop) {
    this.prop = prop;
  }
  public String toString() {
    return prop.toString();
  }
  
}
