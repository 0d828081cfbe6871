{"response": {
	"status": {"success": true, "code": 200, "message": "SUCCESS"},
	"product": {"item": []}
}}
