#!/usr/bin/env python3
"""Stand-in for the KPP office server, for tests and the start (stubs/office, see README.md there).

The office server can't be had, so this small server does its work on its own data: it loads
data.json (users, jobs, customers, products and stock, lookup lists, vehicles, checklist templates,
tag history, production tags) into memory, answers the app's /MobileApp/<name>.php requests from
that data in the shapes the app's parsers read, and changes the data as the requests ask. After each
change it writes the whole state to the --state file, so tests can read what the server holds.
It listens on the loopback only: HTTPS on --https-port (443) and HTTP on --http-port (80).
Python 3 standard library only.
"""
import argparse, json, os, re, ssl, threading, time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
LOCK = threading.Lock()
state, images, args = {}, {}, None
JOB_KEYS = ["job_number", "assessment_id", "address", "customername", "contact", "distributer", "agent",
            "TransportRequest1", "TransportRequest2", "TransportRequest3", "TypeDelivery", "TypeCollected",
            "TransportDetail", "MaintenanceRequest_Type", "rfidtag", "equipmentType", "fieldnotes1", "fieldnotes2",
            "created_on", "start_at", "end_at", "priority", "telephone", "postcode"]
CUSTOMER_KEYS = ["customername", "address", "cbnumber", "dficaddress", "dficcity", "telephone"]


def save():
    state["images"] = {name: len(data) for name, data in sorted(images.items())}
    if args.state:
        tmp = args.state + ".tmp"
        with open(tmp, "w", encoding="utf-8") as out:
            json.dump(state, out, indent=1, ensure_ascii=False)
        os.replace(tmp, args.state)


def find(rows, key, value):
    return next((r for r in rows if str(r.get(key, "")).strip().lower() == str(value).strip().lower()), None)


def job_row(job):
    engineer = find(state["users"], "id", job["engineer"]) if job["engineer"] else None
    row = {k: job.get(k, "") for k in JOB_KEYS}
    row["status"] = "Assigned" if engineer else "Open"
    row["engineeer"] = job.get("schedule") or (engineer["name"] if engineer else "")
    return row


def userlogin(f, rows, files):
    user = find(state["users"], "email", f.get("email", ""))
    if not user or not f.get("email") or user["password"] != f.get("password", ""):
        return {"success": False, "message": "Wrong email or password", "details": []}
    if user["status"] != "active":
        return {"success": False, "message": "Account " + user["email"] + " is not active", "details": []}
    return {"success": True, "message": "Welcome " + user["name"],
            "details": [{"id": user["id"], "name": user["name"], "email": user["email"]}]}


def getjobs(f, rows, files):
    idnum = f.get("idnum", "")
    return [job_row(j) for j in state["jobs"] if idnum and j["engineer"] == idnum and not j["done"]]


def getjobstatus(f, rows, files):
    if not find(state["users"], "id", f.get("idnum", "")):
        return []
    return [job_row(j) for j in state["jobs"] if not j["done"]]


def createjob(f, rows, files):
    required = ["frm_customer", "frm_mainemail", "frm_contact", "frm_phone", "frm_address", "frm_region"]
    missing = [k for k in required if not f.get(k, "").strip()]
    if missing:
        return [{"jbn": "", "error": "Missing " + ", ".join(missing)}]
    number = str(max([int(j["job_number"]) for j in state["jobs"]] + [5000]) + 1)
    kinds = [k for k, switch in [("Delivery", "frm_delivery"), ("Collection", "frm_collection"),
                                 ("Exchange", "frm_exchange")] if f.get(switch) == "On"]
    if f.get("frm_maintype", "None Selected") != "None Selected":
        kinds.append("Maintenance")
    products = [f.get(k, "") for k in ["frm_deliverytype", "frm_collectiontype", "frm_exchangetype", "frm_maintype"]]
    state["jobs"].append({
        "job_number": number, "assessment_id": "A" + number, "cbnumber": f.get("cbnumber", ""),
        "customername": f["frm_customer"], "address": f["frm_address"], "contact": f["frm_contact"],
        "telephone": f["frm_phone"], "email": f["frm_mainemail"], "postcode": "", "region": f["frm_region"],
        "distributer": f.get("frm_contractor", ""), "agent": f.get("frm_agent", ""),
        "TransportRequest1": f.get("frm_delivery", "Off"), "TransportRequest2": f.get("frm_collection", "Off"),
        "TransportRequest3": f.get("frm_exchange", "Off"), "TypeDelivery": products[0], "TypeCollected": products[1],
        "TransportDetail": ", ".join(kinds), "MaintenanceRequest": f.get("frm_maintenance", "Off"),
        "MaintenanceRequest_Type": products[3], "rfidtag": "",
        "equipmentType": next((p for p in products if p and p != "None Selected"), ""),
        "fieldnotes1": f.get("frm_problem", ""), "fieldnotes2": f.get("frm_details", ""),
        "created_on": time.strftime("%Y-%m-%d %H:%M:%S"), "start_at": "", "end_at": "", "priority": "Normal",
        "raisedby": f.get("frm_username", ""), "engineer": "", "schedule": "waitoe", "done": False})
    save()
    return [{"jbn": number, "error": ""}]


def getcbs(f, rows, files):
    wanted = f.get("cbnu", "").strip().upper()
    return [{k: c[k] for k in CUSTOMER_KEYS} for c in state["customers"]
            if wanted and c["cbnumber"].upper().startswith(wanted)]


def getstocklevel(f, rows, files):
    product, region = find(state["products"], "name", f.get("product", "")), f.get("region", "")
    if not product or region not in {r for p in state["products"] for r in p["stock"]}:
        return []
    return [{"product": product["name"], "region": region, "stockcount": product["stock"].get(region, 0)}]


def listproducts(f, rows, files):
    return [{"name": p["name"], "category": p["category"], "DFKKSTK1": str(p["stock"].get("Kilkenny", 0))}
            for p in state["products"]]


def distributer2(f, rows, files):
    return ([{"business": c["customername"]} for c in state["customers"]] +
            [{"itemid": p["name"]} for p in state["products"]] + [{"agents": a} for a in state["agents"]] +
            [{"county": c} for c in state["counties"]] + [dict(s) for s in state["servicecodes"]])


def store_record(listname, f, rows, error):
    if not error:
        state.setdefault(listname, []).append(rows[0] if rows else {})
        save()
    return [{"jbn": f.get("jobnumber", ""), "error": error}]


def updatejobs(f, rows, files):
    job = find(state["jobs"], "job_number", f.get("jobnumber", "")) if f.get("jobnumber") else None
    if job:
        job["done"] = True
    return store_record("jobupdates", f, rows, "" if job else "Unknown job number " + f.get("jobnumber", ""))


def updatejobsrescan(f, rows, files):
    error = "" if f.get("jobnumber") and f.get("tagnumber") else "A rescan needs a job number and a tag number"
    return store_record("rescans", f, rows, error)


def updateworkdone(f, rows, files):
    error = "" if f.get("tagnumber") else "Work done needs a tag number"
    if not error and not find(state["products"], "name", f.get("product", "")):
        error = "Unknown product " + f.get("product", "")
    return store_record("workdone", f, rows, error)


def taghistory(f, rows, files):
    tag = f.get("tagnumber", "").strip().lower()
    return [dict(r) for r in state["taghistory"] if tag and r["assettag"].lower() == tag]


def checkproduction(f, rows, files):
    tag = find(state["tags"], "tagnumber", f.get("tagnumber", "")) if f.get("tagnumber", "").strip() else None
    if f.get("type") == "scan":
        if not tag:
            return {"CheckTagNumber": [], "message": "No record for tag " + f.get("tagnumber", "")}
        return {"CheckTagNumber": [{k: tag[k] for k in ["area", "product", "location", "productid", "groupname"]}]}
    if f.get("type") != "scansave":
        return {"message": "Unknown type " + f.get("type", "")}
    product = find(state["products"], "name", f.get("productname", ""))
    if not f.get("tagnumber", "").strip() or not product:
        return {"message": "A scan needs a tag number and a known product"}
    if not tag:
        tag = {"tagnumber": f["tagnumber"].strip()}
        state["tags"].append(tag)
    tag.update({"area": f.get("warehouse", ""), "product": product["name"], "productid": product["productid"],
                "location": f.get("location", ""), "groupname": f.get("groupname", ""),
                "previouslocation": f.get("currentPOS", "")})
    save()
    return {"ScanDone": [dict(tag)]}


def template(kind):
    def reply(f, rows, files):
        found = find(state["templates"][kind], "depotid", f.get("depotid", "")) or \
            find(state["templates"][kind], "depotid", "")
        if not found:
            return []
        # An "incomplete" template is sent with only its own lines, as a damaged one would come.
        lines = found["lines"] + [["", ""]] * (0 if found.get("incomplete") else 22 - len(found["lines"]))
        linedata = {"x%d" % (2 * i + n + 1): lines[i][n] for i in range(len(lines)) for n in (0, 1)}
        return [{"versionnumber": found["versionnumber"], "totalchecks": str(len(found["lines"])),
                 "line1": {"linedata": linedata}}]
    return reply


def getvehicles(f, rows, files):
    depot = f.get("depotid", "")
    return [{"registration": v["registration"], "vtype": v["vtype"]} for v in state["vehicles"]
            if not depot or v["depotid"] == depot]


def insertdriverdata(vtype):
    def reply(f, rows, files):
        results, stored = [], state.setdefault("driverchecks", {}).setdefault(vtype, [])
        for row in rows:
            reg = str(row.get("temptestinfo") or "").strip()
            known = reg and any(v["registration"] == reg and v["vtype"] == vtype for v in state["vehicles"])
            if known:
                stored[:] = [r for r in stored if r.get("JOBID") != row.get("JOBID")] + [row]
            results.append({"id": row.get("JOBID"), "status": "yes" if known else "no"})
        if any(r["status"] == "yes" for r in results):
            save()
        return results
    return reply


def uploadimagedefects(f, rows, files):
    if "image" not in files:
        return [{"status": "no"}]
    name = os.path.basename(f.get("name") or files["image"][0])
    images[name] = files["image"][1]
    if args.images:
        os.makedirs(args.images, exist_ok=True)
        with open(os.path.join(args.images, name), "wb") as out:
            out.write(images[name])
    save()
    return [{"status": "yes", "imagename": name}]


def deleteimage(f, rows, files):
    name = os.path.basename(f.get("imagename", ""))
    if name not in images:
        return [{"status": "no"}]
    del images[name]
    if args.images and os.path.exists(os.path.join(args.images, name)):
        os.remove(os.path.join(args.images, name))
    save()
    return [{"status": "yes"}]


ROUTES = {"userloginapp": userlogin, "getjobs": getjobs, "getjobstatus": getjobstatus, "createjob": createjob,
          "getcbs": getcbs, "getstocklevel": getstocklevel, "listproducts": listproducts,
          "distributer2": distributer2, "updatejobs": updatejobs, "updatejobsrescan": updatejobsrescan,
          "updateworkdone": updateworkdone, "taghistory": taghistory, "checkproduction": checkproduction,
          "d_gettemplate": template("vehicle"), "d_gettemplatet": template("trailer"), "d_getvehicles": getvehicles,
          "d_insertdriverdatav2": insertdriverdata("Vehicle"), "d_insertdriverdatav2t": insertdriverdata("Trailer"),
          "d_uploadimagedefects": uploadimagedefects, "deleteimage": deleteimage}


def multipart(body, content_type):
    """Splits a multipart/form-data body into text fields and files (name -> (filename, bytes))."""
    fields, files = {}, {}
    boundary = re.search(r'boundary="?([^";]+)"?', content_type)
    for part in body.split(b"--" + boundary.group(1).encode())[1:] if boundary else []:
        if part.startswith(b"--"):
            break
        head, _, data = part.partition(b"\r\n\r\n")
        data = data[:-2] if data.endswith(b"\r\n") else data
        head = head.decode("utf-8", "replace")
        name, filename = re.search(r';\s*name="([^"]*)"', head), re.search(r'filename="([^"]*)"', head)
        if name and filename:
            files[name.group(1)] = (filename.group(1), data)
        elif name:
            fields[name.group(1)] = data.decode("utf-8", "replace")
    return fields, files


class Handler(BaseHTTPRequestHandler):
    def body(self):
        if "chunked" in self.headers.get("Transfer-Encoding", "").lower():
            data = b""
            while True:
                size = int(self.rfile.readline().split(b";")[0].strip() or b"0", 16)
                if not size:
                    self.rfile.readline()
                    return data
                data += self.rfile.read(size)
                self.rfile.readline()
        return self.rfile.read(int(self.headers.get("Content-Length") or 0))

    def do_GET(self):
        url = urlsplit(self.path)
        folder, _, name = url.path.rstrip("/").rpartition("/")
        name = name.lower()[:-4] if name.lower().endswith(".php") else ""
        body, content_type = self.body(), self.headers.get("Content-Type", "")
        if folder.lower() != "/mobileapp" or name not in ROUTES:
            return self.reply(404, {"message": "No such page " + url.path})
        params, files = {k: v[0] for k, v in parse_qs(url.query, keep_blank_values=True).items()}, {}
        if content_type.startswith("application/x-www-form-urlencoded"):
            params.update({k: v[0] for k, v in parse_qs(body.decode("utf-8"), keep_blank_values=True).items()})
        elif content_type.startswith("multipart/form-data"):
            fields, files = multipart(body, content_type)
            params.update(fields)
        rows = []
        for key in ("usersJSON", "jsondata"):
            try:
                value = json.loads(params.get(key) or "null")
                rows = value if isinstance(value, list) else [value] if isinstance(value, dict) else rows
            except ValueError:
                pass
        fields = dict(params)
        if rows and isinstance(rows[0], dict):
            fields.update({k: "" if v is None else str(v) for k, v in rows[0].items()})
        with LOCK:
            self.reply(200, ROUTES[name](fields, rows, files))

    do_POST = do_GET

    def reply(self, code, data):
        out = json.dumps(data).encode("utf-8")
        self.send_response(code)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(out)))
        self.end_headers()
        self.wfile.write(out)

    def log_message(self, form, *values):
        print("%s %s" % (self.server.server_port, form % values), flush=True)


class Server(ThreadingHTTPServer):
    daemon_threads, context = True, None

    def finish_request(self, request, client_address):
        if self.context:  # the TLS handshake runs in the request's own thread
            request = self.context.wrap_socket(request, server_side=True)
        super().finish_request(request, client_address)

    def handle_error(self, request, client_address):
        pass  # a port probe or a client that hangs up is not an error of the stand-in


def main():
    global args
    parser = argparse.ArgumentParser(description="Stand-in for the KPP office server")
    parser.add_argument("--data", default=os.path.join(HERE, "data.json"))
    parser.add_argument("--state", help="file that gets the whole state after each change")
    parser.add_argument("--images", help="folder that keeps uploaded defect images")
    parser.add_argument("--http-port", type=int, default=80)
    parser.add_argument("--https-port", type=int, default=443)
    args = parser.parse_args()
    with open(args.data, encoding="utf-8") as data:
        state.update(json.load(data))
    if args.state and os.path.dirname(args.state):
        os.makedirs(os.path.dirname(args.state), exist_ok=True)
    save()
    context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    context.load_cert_chain(os.path.join(HERE, "cert.pem"), os.path.join(HERE, "key.pem"))
    servers = [Server(("127.0.0.1", args.http_port), Handler), Server(("127.0.0.1", args.https_port), Handler)]
    servers[1].context = context
    for server in servers:
        threading.Thread(target=server.serve_forever, daemon=True).start()
    print("office stand-in on 127.0.0.1 ports %d (http) and %d (https)" % (args.http_port, args.https_port), flush=True)
    threading.Event().wait()


if __name__ == "__main__":
    main()
