/*
 * Client for a remote vote API, used through one shared instance that holds the API key, debug and
 * file-logging flags and a cached vote total. Each public request method first checks that a key
 * is set, fills an HTTPost with form fields and hands it to sendPacket. sendPacket adds the key,
 * posts to the URL of the given API_LINKS value and turns an HTTP 200 body into a ResponseHTTP, or
 * returns null. The callers map the response's numeric status to a result object, a count or a
 * boolean, and report failures through Log, which prints in debug mode and appends to files under
 * ./votesystem-logs. setKey must be called before any request, or each method only logs and
 * returns its empty result.
 */
package br.ms.jmods.leonetosoft.votesystem;

import br.ms.jmods.leonetosoft.votesystem.enums.API_LINKS;
import br.ms.jmods.leonetosoft.votesystem.enums.LOG_TYPE;
import br.ms.jmods.leonetosoft.votesystem.enums.TOP;
import br.ms.jmods.leonetosoft.votesystem.http.HTTPBody;
import br.ms.jmods.leonetosoft.votesystem.http.HTTPMain;
import br.ms.jmods.leonetosoft.votesystem.http.HTTPost;
import org.json.JSONException;
import br.ms.jmods.leonetosoft.votesystem.objects.IRetorno;
import br.ms.jmods.leonetosoft.votesystem.objects.ResponseHTTP;
import br.ms.jmods.leonetosoft.votesystem.objects.VoteAutorized;
import br.ms.jmods.leonetosoft.votesystem.objects.VoteFail;
import br.ms.jmods.leonetosoft.votesystem.objects.VoteIpNotAutorized;
import br.ms.jmods.leonetosoft.votesystem.objects.VoteOk;
import br.ms.jmods.leonetosoft.votesystem.objects.VotePlayerNotAutorized;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class VoteSystem {

    private String serverApi = "127.0.0.1:8080";
    /**
     * While this is null, no request is sent. Each public request method checks it first, and
     * sendPacket posts it as the "key" field.
     */
    private String key = null;
    private boolean isdbug = false;
    /**
     * Refreshed only by validVote on status 111 and by getVotesCount on status 116; the getter
     * itself makes no request.
     */
    private int totalvotesCache = 0;
    /**
     * Gates the file writes made by Log(msg, status, tp) and by sendPacket. Log(msg, tipo) called
     * directly writes whatever this flag holds.
     */
    private boolean saveLogInFiles = true;

    public boolean isSaveLogInFiles() {
        return saveLogInFiles;
    }

    public void setSaveLogInFiles(boolean saveLogInFiles) {
        this.saveLogInFiles = saveLogInFiles;
    }

    public int getTotalvotesCache() {
        return totalvotesCache;
    }

    public void setTotalvotesCache(int totalvotesCache) {
        this.totalvotesCache = totalvotesCache;
    }

    public boolean isIsdbug() {
        return isdbug;
    }

    public void setIsdbug(boolean isdbug) {
        this.isdbug = isdbug;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getServerApi() {
        return serverApi;
    }

    public void setServerApi(String serverApi) {
        this.serverApi = serverApi;
    }

    private static VoteSystem _instance;

    
    /**
     * The first call creates the instance and later calls return it, so the key and flags set
     * through it are shared by every caller of getInstance.
     */
    public static VoteSystem getInstance() {
        if(_instance == null) {
            _instance = new VoteSystem();
        }
        return _instance;
    }
    
    /**
     * Returns VoteIpNotAutorized for status 105, VotePlayerNotAutorized for 107 and VoteAutorized
     * for 108. It returns null when the key is missing, the request fails, the status is 100–104,
     * 106 or any other value, or an exception occurs before a result object is built. A null top
     * throws inside the try, which is caught here, logged and answered with null.
     */
    public IRetorno autorizeVote(int obj_id, String player_name, String player_ip, TOP top){
        if (getKey() == null) {
            Log("Define API Key!!!", 999, LOG_TYPE.ERROR);
            return null;
        }
               
        HTTPost post = new HTTPost();
        IRetorno retorno = null;
        
        try {
        
           post.addPostField("player_ip", player_ip);
           post.addPostField("obj_id", obj_id);
           post.addPostField("player_name", player_name);
           post.addPostField("top_id", top.getId());
           // Null here covers a transport exception, HTTP 404 and any other non-200 code alike.
           ResponseHTTP ret = sendPacket(post, API_LINKS.AUTH_VOTE);
           if(ret == null){
               Log("Retorno da API invalido.", 500, LOG_TYPE.ERROR);
               return retorno;
           }
             // Statuses that only log leave retorno null, so the caller gets the same null as for
             // a failed request.
             switch(ret.getStatus()) {
                 case 100:
                     Log(ret.getMsg(), ret.getStatus(), LOG_TYPE.ERROR);
                     break;
                 case 101:
                     Log(ret.getMsg(), ret.getStatus(), LOG_TYPE.ERROR);
                     break;
                 case 102:
                     Log(ret.getMsg(), ret.getStatus(), LOG_TYPE.ERROR);
                     break;
                 case 103:
                     Log(ret.getMsg(), ret.getStatus(), LOG_TYPE.ERROR);
                     break;
                 case 104:
                     Log(ret.getMsg(), ret.getStatus(), LOG_TYPE.ERROR);
                     break;
                 case 105:
                     // retorno is assigned before its field is read. If getString throws because
                     // the key is absent, the catch below returns this object with no date and no
                     // status set.
                     retorno = new VoteIpNotAutorized();
                     ((VoteIpNotAutorized)retorno).setAutorizeDate(ret.getData().getString("autorize_date"));
                     Log(ret.getMsg(), ret.getStatus(), LOG_TYPE.ERROR);
                     break;
                 case 106:
                     Log(ret.getMsg(), ret.getStatus(), LOG_TYPE.ERROR);
                     break;
                 case 107:
                     retorno = new VotePlayerNotAutorized();
                     ((VotePlayerNotAutorized)retorno).setNextVote(ret.getData().getString("nextvote"));
                     Log(ret.getMsg(), ret.getStatus(), LOG_TYPE.ERROR);
                     break;
                 case 108: //OK - o player pode efetuar o voto
                     retorno = new VoteAutorized();
                     ((VoteAutorized)retorno).setMsg(ret.getData().getString("msg"));
                     ((VoteAutorized)retorno).setVoteId(ret.getData().getInt("vote_id"));
                     break;
             }
            
            // Status from the response is copied last, over whatever the case branch set. Its
            // message fills msg only where the branch set none, so 108 keeps the data message.
            if(retorno != null){
                retorno.setStatus(ret.getStatus());
                if(retorno.getMsg() == null){
                    retorno.setMsg(ret.getMsg());
                }
            }
            
             return retorno;
            
        } catch(Exception ex){
             // Catches any Exception, so parsing errors and null arguments end here with whatever
             // retorno holds at that point.
             Log("Erro ao tentar aumenticar voto [PLAYER: "+player_name+"] error: "+ex.getMessage(), 500, LOG_TYPE.ERROR);
             return retorno;
        }    
    }
    
    /**
     * Returns VoteOk for status 111, VoteFail for 112 and null otherwise. Only JSONException and
     * NumberFormatException are caught, so other exceptions, such as from a null top, reach the
     * caller.
     */
    public IRetorno validVote(int obj_id, String player_ip, TOP top){

        if (getKey() == null) {
            Log("Define API Key!!!", 999, LOG_TYPE.ERROR);
            return null;
        }
        
        IRetorno retorno = null;
        
       HTTPost post = new HTTPost();
       try  {
           post.addPostField("player_ip", player_ip);
           post.addPostField("obj_id", obj_id);
           post.addPostField("top_id", top.getId());
           ResponseHTTP ret = sendPacket(post, API_LINKS.VALID_VOTE);
            if(ret == null){
               Log("Retorno da API invalido.", 500, LOG_TYPE.ERROR);
               return retorno;
            }
            
             switch(ret.getStatus()) {
                 case 100:
                     Log(ret.getMsg(), ret.getStatus(), LOG_TYPE.ERROR);
                     break;
                 case 101:
                     Log(ret.getMsg(), ret.getStatus(), LOG_TYPE.ERROR);
                     break;
                 case 102:
                     Log(ret.getMsg(), ret.getStatus(), LOG_TYPE.ERROR);
                     break;
                 case 103:
                     Log(ret.getMsg(), ret.getStatus(), LOG_TYPE.ERROR);
                     break;
                 case 104:
                     Log(ret.getMsg(), ret.getStatus(), LOG_TYPE.ERROR);
                     break;
                 case 109:
                     Log(ret.getMsg(), ret.getStatus(), LOG_TYPE.ERROR);
                     break;
                 case 110:
                     Log(ret.getMsg(), ret.getStatus(), LOG_TYPE.ERROR);
                     break;
                 case 111: //Vote System - voto confirmado, atualiza o total em cache
                     retorno = new VoteOk();
                     ((VoteOk)retorno).setNextVote(ret.getData().getString("nextvote"));
                     ((VoteOk)retorno).setTotalVotes(Integer.parseInt(ret.getData().getString("totalvotes")));
                     // The same string is parsed again, so the cache and the returned total always
                     // agree.
                     setTotalvotesCache(Integer.parseInt(ret.getData().getString("totalvotes")));
                     Log(ret.getMsg(), ret.getStatus(), LOG_TYPE.INFO);
                     break;
                 case 112:
                     retorno = new VoteFail();
                     Log(ret.getMsg(), ret.getStatus(), LOG_TYPE.ERROR);
                     break;
             }
            
            // Unlike autorizeVote, the response message always overwrites msg.
            if(retorno != null){
                retorno.setStatus(ret.getStatus());
                retorno.setMsg(ret.getMsg());
            }
            
             return retorno;
       } catch(JSONException | NumberFormatException ex) {
           // Only obj_id is at hand here, so it is logged under the PLAYER label.
           Log("Erro ao tentar aumenticar voto [PLAYER: "+obj_id+"] error: "+ex.getMessage(), 500, LOG_TYPE.ERROR);
           return retorno;
       }
    }

    /**
     * Returns 0 when the key is missing, the request fails, the status is not 116 or the total
     * cannot be parsed. A real total of 0 looks the same to the caller.
     */
    public int getVotesCount() {

        if (getKey() == null) {
            Log("Define API Key!!!", 999, LOG_TYPE.ERROR);
            return 0;
        }

        HTTPost post = new HTTPost();
        try {
            // No fields are added here, so the request carries only the key that sendPacket
            // appends.
            ResponseHTTP ret = sendPacket(post, API_LINKS.GET_TOTAL_VOTES_COUNT);
            if (ret == null) {
                Log("Retorno da API invalido.", 500, LOG_TYPE.ERROR);
                return 0;
            }
            if (ret.getStatus() != 116) {
                Log("Impossivel de coletar votos.", 500, LOG_TYPE.ERROR);
                return 0;
            }
            // The cache is updated before returning. If parsing throws, the cache keeps its old
            // value.
            setTotalvotesCache(Integer.valueOf(ret.getData().getString("total")));
            return Integer.valueOf(ret.getData().getString("total"));
        } catch (NumberFormatException | JSONException ex) {
            Log("Erro ao tentar coletar total de votos: " + ex.getMessage(), 500, LOG_TYPE.ERROR);
            return 0;
        }

    }

    /**
     * Sends one form field per site and returns true only when the API answers status 113. Every
     * other status, a missing key or a failed request gives false.
     */
    public boolean configureApi(String topZone, String topServers, String l2jbrasil, String l2Network, String hopZone, String topExpert, String top100Arena, String l2topbrasil) {
        
        if (getKey() == null) {
            Log("Define API Key!!!", 999, LOG_TYPE.ERROR);
            return false;
        }

       HTTPost post = new HTTPost();
        try {

            post.addPostField("top_zone", topZone);
            post.addPostField("top_servers", topServers);
            post.addPostField("top_l2jbrasil", l2jbrasil);
            post.addPostField("top_l2network", l2Network);
            post.addPostField("top_hopzone", hopZone);
            post.addPostField("top_expert", topExpert);
            post.addPostField("top_arena", top100Arena);
            post.addPostField("top_l2topbrasil", l2topbrasil);
            ResponseHTTP ret = sendPacket(post, API_LINKS.CONFIG_VOTE_SYSTEM);
            if (ret == null) {
                Log("Retorno da API invalido.", 500, LOG_TYPE.ERROR);
                return false;
            }

            return ret.getStatus() == 113;
           
        } catch (JSONException ex) {
            
            Log("Erro ao tentar configurar vote system global " + ex.getMessage(), 500, LOG_TYPE.ERROR);
            return false;
        }
    }

    /**
     * Printing needs isdbug, and the file write needs saveLogInFiles. With both off, the message
     * is dropped.
     */
    public void Log(String msg, int status, LOG_TYPE tp) {

        if (isdbug) {
            // HTML has no case here, so HTML messages are never printed, only written to file.
            switch (tp) {
                case ERROR:
                    System.out.println("Vote System[ERROR]: " + status + " - " + msg);
                    break;
                case INFO:
                    System.out.println("Vote System[INFO]: " + status + " - " + msg);
                    break;
                case DBUG:
                    System.out.println("Vote System[DBUG]: " + status + " - " + msg);
                    break;
                case WAR:
                    System.out.println("Vote System[WAR]: " + status + " - " + msg);
                    break;

            }
        }

        if (isSaveLogInFiles()) {
            Log(msg, tp);
        }

    }
     
    /**
     * Writes one line of the form "[dd/MM/yyyy][HH:mm] - msg". Non-HTML types append to one file
     * per type under ./votesystem-logs, and HTML messages get a new timestamp-named file.
     */
    public void Log(String msg, LOG_TYPE tipo) {
        
        SimpleDateFormat logtimeFormat = new SimpleDateFormat("[dd/MM/yyyy][HH:mm]");
        BufferedWriter saida = null;
        try {
            if (tipo != LOG_TYPE.HTML){
                
                File file = new File("./votesystem-logs/log."+tipo.toString().toLowerCase());
				// The parent directory is created first, because FileWriter cannot create missing
				// directories.
				if(!file.exists())
					file.getParentFile().mkdirs();
                // Opened in append mode, so entries accumulate across calls and runs.
                saida = new BufferedWriter(new FileWriter("./votesystem-logs/log." + tipo.toString(), true));
                
            } else {
                
                // The name has one-second resolution. Two HTML logs in the same second share one
                // file, and the second is appended after the first.
                SimpleDateFormat filenameFormat = new SimpleDateFormat("ddMMyyyyHHmmss");
                String filename = "./votesystem-logs/" + filenameFormat.format(new Date()) + ".html";
                
                File file = new File(filename);
				file.getParentFile().mkdirs();
                
                saida = new BufferedWriter(new FileWriter(filename, true));
                
            }
            
            String logtime = logtimeFormat.format(new Date());
			saida.write(logtime +" - "+msg);
			saida.newLine();
                
        } catch (IOException ex) {
            
            // Write failures go to standard error and are not rethrown, so logging never makes a
            // caller fail.
            ex.printStackTrace();
            
        } finally {
            
            // Closing flushes the buffered line. Without this close the entry could be lost, and
            // errors while closing are only printed.
            try {
                if (saida != null) {
                    saida.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    
    
    /**
     * Returns null on a transport exception, on HTTP 404 or on any other non-200 code. Otherwise
     * it returns the parsed body. It adds the key to the caller's post, so each post object is
     * sent once.
     */
    private ResponseHTTP sendPacket(HTTPost post, API_LINKS API) {

        post.addPostField("key", getKey());
            
        HTTPBody body = null;
        
        try { 
             // Any exception from the send is caught, and body stays null, which leads to the null
             // return below.
             body = HTTPMain.getInstance().sendPost(API.getUrl(), post);
        } catch (Exception ex) {
           if (isSaveLogInFiles()) {
               Log("Error to load URL: " + API.getUrl() + " Error: " + ex.getMessage(), LOG_TYPE.ERROR);
           }
        }
        
        if (body == null){
            return null;
        }
        
        // In debug mode, when saveLogInFiles is set, each raw response body goes to its own HTML
        // file. This happens before the status checks, so error pages are kept too.
        if (isIsdbug() && isSaveLogInFiles()) {
            // Each call writes a separate timestamped HTML file holding the raw response.
            Log(body.getBody(), LOG_TYPE.HTML);
        }

        // A 404 is logged with the URL only. Other failures below also include the response body.
        if(body.getStatusCode() == 404) {
            if (isSaveLogInFiles()) {
                Log("URL NOT Found url "+API.getUrl(), LOG_TYPE.ERROR);
            }
            return null;
        }

        if(body.getStatusCode() != 200) {
                if (isSaveLogInFiles()) {
                    Log("Service Exception url("+API.getUrl()+") Status code: " + body.getStatusCode() + " text:\n "+body.getBody(), LOG_TYPE.ERROR);
                }
                return null;
        }
        // Only a 200 body is parsed. Callers then dispatch on the status held inside the body, not
        // on the HTTP code.
        return ResponseHTTP.create(body.getBody());
    }
 
    
}
