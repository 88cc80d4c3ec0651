/*
 * Pairs each constant with a fixed numeric id that does not follow declaration order; VALIDATION
 * carries 10.
 */
package br.ms.jmods.leonetosoft.votesystem.enums;

public enum TOP {
    TOPZONE(1),
    TOPSERVERS200(2),
    L2JBRASIL(3),
    L2NETWORK(4),
    VALIDATION(10),
    HOPZONE(5),
    TOPEXPERT200(6),
    TOP100ARENA(7),
    L2TOPBRASIL(8);

    private final int id;
    TOP(int id){
        this.id = id;
    }

    public int getId(){
        return id;
    }

}
